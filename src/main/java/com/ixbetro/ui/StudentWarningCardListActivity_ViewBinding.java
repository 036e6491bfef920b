/*
 * Connects StudentWarningCardListActivity's annotated view fields and its OnClick handler to the
 * inflated layout. The constructor looks up each required view by id, casts it to the field's
 * type, and routes both buttons to the same OnClick method through debouncing listeners. unbind
 * later clears the fields and removes the listeners, so neither the activity nor its buttons keep
 * references to each other.
 */
package com.ixbetro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetro.R;

public class StudentWarningCardListActivity_ViewBinding implements Unbinder {
  private StudentWarningCardListActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View btnCancelView;

  private View btnProceedView;

  public StudentWarningCardListActivity_ViewBinding(final StudentWarningCardListActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has a different type, naming the
    // field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerStudent, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutButtons = Utils.findRequiredViewAsType(source, R.id.layoutButtons, "field 'mLayoutButtons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'OnClick'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
    btnCancelView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before passing the view on to
    // OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProceed, "field 'mBtnProceed' and method 'OnClick'");
    target.mBtnProceed = Utils.castView(view, R.id.btnProceed, "field 'mBtnProceed'", Button.class);
    btnProceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    StudentWarningCardListActivity target = this.target;
    // A second call throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLayoutButtons = null;
    target.mBtnCancel = null;
    target.mBtnProceed = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnProceedView.setOnClickListener(null);
    btnProceedView = null;
  }
}

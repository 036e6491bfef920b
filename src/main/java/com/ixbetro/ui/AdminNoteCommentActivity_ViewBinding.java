/*
 * Connects the comment activity's annotated fields to views found by id in the given source view,
 * requiring each one and checking its type. The add-comment image view is looked up once, assigned
 * to its field, and given a debounced click listener that forwards to the activity's onClick.
 * unbind later nulls every field and detaches that listener.
 */
package com.ixbetro.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetro.R;

public class AdminNoteCommentActivity_ViewBinding implements Unbinder {
  private AdminNoteCommentActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view;

  public AdminNoteCommentActivity_ViewBinding(final AdminNoteCommentActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_comment, "field 'mRecyclerView'", RecyclerView.class);
    target.mEdtAddComment = Utils.findRequiredViewAsType(source, R.id.editComment, "field 'mEdtAddComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgAddComment, "field 'mImgAddComment' and method 'onClick'");
    target.mImgAddComment = Utils.castView(view, R.id.imgAddComment, "field 'mImgAddComment'", ImageView.class);
    // Debouncing ignores taps that arrive too soon after a previous one, so a double tap does not
    // call sendComment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
    target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mActionBarToolbar'", Toolbar.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mTxtEmpty'", TextView.class);
    target.chkIsPublic = Utils.findRequiredViewAsType(source, R.id.chkIsPublic, "field 'chkIsPublic'", CheckBox.class);
    target.mImgHW = Utils.findRequiredViewAsType(source, R.id.image_no_record, "field 'mImgHW'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdminNoteCommentActivity target = this.target;
    // Calling unbind a second time throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEdtAddComment = null;
    target.mImgAddComment = null;
    target.mLayoutNoRecord = null;
    target.mActionBarToolbar = null;
    target.mTxtEmpty = null;
    target.chkIsPublic = null;
    target.mImgHW = null;

    // Detaching the listener drops its reference to the activity along with the nulled fields.
    view.setOnClickListener(null);
    view = null;
  }
}

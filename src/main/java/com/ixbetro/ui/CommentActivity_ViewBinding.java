/*
 * Fills CommentActivity's view fields from the views under source and routes taps on the send icon
 * (imgAddComment) to the activity's onClick. Construct it only once the layout is in place: every
 * lookup is required and throws when its id is missing or holds another view type. unbind may run
 * once; it nulls the fields and detaches the listener.
 */
package com.ixbetro.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetro.R;

/**
 * Binds CommentActivity's eight view fields to activity_comment and sends clicks on the send
 * icon to its onClick; unbind clears them again.
 */
public class CommentActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is null after unbind, which is how a second unbind is detected.
     */
    private CommentActivity target;

    /**
     * The exact view that got the listener, so unbind can detach it from that same view.
     */
    private View sendView;

    public CommentActivity_ViewBinding(final CommentActivity target, View source) {
        this.target = target;

        View view;
        // Each call finds the id under source and casts it to the given class. The quoted text
        // names the field in the error raised when the view is missing or of the wrong type.
        target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mActionBarToolbar'", Toolbar.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mTxtEmpty'", TextView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_comment, "field 'mRecyclerView'", RecyclerView.class);
        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mEdtAddComment = Utils.findRequiredViewAsType(source, R.id.editComment, "field 'mEdtAddComment'", EditText.class);
        target.mImgHW = Utils.findRequiredViewAsType(source, R.id.image_no_record, "field 'mImgHW'", ImageView.class);
        // Found once as a plain View and then cast for the field, so the field and the listener
        // share a single lookup.
        view = Utils.findRequiredView(source, R.id.imgAddComment, "field 'mImgAddComment' and method 'onClick'");
        target.mImgAddComment = Utils.castView(view, R.id.imgAddComment, "field 'mImgAddComment'", ImageView.class);
        sendView = view;
        // The debouncing listener lets a quick double tap reach onClick only once, so a double tap
        // on send does not fire two sends.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CommentActivity target = this.target;
        // target is copied to a local before being cleared, so the fields below can still be
        // reached; a second call finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBarToolbar = null;
        target.mTxtEmpty = null;
        target.mSwipeLayout = null;
        target.mRecyclerView = null;
        target.mLayoutNoRecord = null;
        target.mEdtAddComment = null;
        target.mImgHW = null;
        target.mImgAddComment = null;

        // Detached as well, so taps after unbind no longer reach the activity.
        sendView.setOnClickListener(null);
        sendView = null;
    }
}

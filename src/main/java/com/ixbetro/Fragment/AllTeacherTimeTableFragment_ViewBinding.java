package com.ixbetro.Fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetro.R;

/**
 * Routes the fragment's two clicks: the date text opens the date picker (onClick()) and the fab
 * opens the class picker (onClick(View)). The fragment has no bound fields.
 */
public class AllTeacherTimeTableFragment_ViewBinding implements Unbinder {
    private AllTeacherTimeTableFragment target;

    private View dateView;

    private View fabView;

    @UiThread
    public AllTeacherTimeTableFragment_ViewBinding(final AllTeacherTimeTableFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.date, "method 'onClick'");
        dateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab, "method 'onClick'");
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // The listeners are removed so the views no longer hold the fragment after unbinding.
        dateView.setOnClickListener(null);
        dateView = null;
        fabView.setOnClickListener(null);
        fabView = null;
    }
}

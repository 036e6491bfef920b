/*
 * Links NotificationActivity's two annotated view fields and the fab click handler to views found
 * in the inflated layout, and undoes those links on unbind.
 */
package com.ixbetro.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetro.R;

public class NotificationActivity_ViewBinding implements Unbinder {
    private NotificationActivity target;

    private View fabView;

    public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
        this.target = target;

        View view;
        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mRecyclerNotification = Utils.findRequiredViewAsType(source, R.id.recyclerNotification, "field 'mRecyclerNotification'", RecyclerView.class);
        // The fab view is kept in fabView so that unbind can remove its listener; clicks reach
        // OnClick through a debouncing listener.
        view = Utils.findRequiredView(source, R.id.fab, "method 'OnClick'");
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        NotificationActivity target = this.target;
        // unbind works only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mLayoutNoRecord = null;
        target.mRecyclerNotification = null;

        fabView.setOnClickListener(null);
        fabView = null;
    }
}

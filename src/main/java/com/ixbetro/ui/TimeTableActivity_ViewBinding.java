package com.ixbetro.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetro.R;

/**
 * Binds the four views of TimeTableActivity by id (the list, the date text, the empty text and
 * the day strip); each lookup fails if its view is missing or of another type.
 */
public class TimeTableActivity_ViewBinding implements Unbinder {
    private TimeTableActivity target;

    @UiThread
    public TimeTableActivity_ViewBinding(TimeTableActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'mTxtDate'", TextView.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'mTxtEmpty'", TextView.class);
        target.mRecyclerViewTime = Utils.findRequiredViewAsType(source, R.id.recycler_view_time, "field 'mRecyclerViewTime'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeTableActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTxtDate = null;
        target.mTxtEmpty = null;
        target.mRecyclerViewTime = null;
    }
}

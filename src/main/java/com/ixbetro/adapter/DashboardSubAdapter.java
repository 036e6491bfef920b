package com.ixbetro.adapter;

import com.ixbetro.R;

/**
 * The dashboard's row of sub-module tiles (three to a row): icon, title and badge; a tap on a tile
 * reports it.
 */
public class DashboardSubAdapter extends DashboardAdapter {

    public interface OnItemClickListener extends DashboardAdapter.OnItemClickListener {
    }

    public DashboardSubAdapter(OnItemClickListener listener) {
        super(listener, R.layout.item_dashboard_sub);
    }
}

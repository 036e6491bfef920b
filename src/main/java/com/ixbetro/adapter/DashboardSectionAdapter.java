package com.ixbetro.adapter;

import com.ixbetro.R;

/**
 * The small tiles of one dashboard section (main modules, analysis, generals, cards): icon, title
 * and badge. A tap reports the tile's whole cell, the view with id layoutMain.
 */
public class DashboardSectionAdapter extends DashboardAdapter {

    public interface OnItemClickListener extends DashboardAdapter.OnItemClickListener {
    }

    public DashboardSectionAdapter(OnItemClickListener listener) {
        super(listener, R.layout.item_dashboard_section);
    }
}

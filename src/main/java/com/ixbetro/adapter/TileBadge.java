package com.ixbetro.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * The badge of a dashboard tile: hidden at 0, the count up to 9, "9+" above.
 */
final class TileBadge {

    private TileBadge() {
    }

    static void show(TextView badge, int count) {
        if (count <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(count > 9 ? "9+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        }
    }
}

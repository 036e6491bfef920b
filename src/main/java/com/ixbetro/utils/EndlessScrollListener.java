package com.ixbetro.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled to within a few rows of its end, once per new
 * length of the list, and again on each scroll down there, so that a page that failed can be
 * asked for again (the callers' own flags keep a page from being asked for twice).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int previousTotal;
    private int page;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total < previousTotal) {
            previousTotal = 0;
            page = 0;
        }
        if ((total > previousTotal || dy > 0) && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            if (total > previousTotal) {
                previousTotal = total;
                page++;
            }
            onLoadMore(page, total);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}

package com.weldatro.Utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once for each new page: when the user scrolls down and the last visible item
 * comes near the end of what is loaded, and more items were loaded since the last call.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 4;
    private final GridLayoutManager layoutManager;
    private int previousTotal;
    private int current_page = 1;

    public EndlessRecyclerOnScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (dy > 0 && total > previousTotal
                && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            previousTotal = total;
            onLoadMore(++current_page, total, recyclerView);
        }
    }

    public abstract void onLoadMore(int current_page, int totalItemsCount, RecyclerView view);
}

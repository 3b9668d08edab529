package com.synolin.utilities.android.util;

import android.widget.AbsListView;

/**
 * Simple abstract pagination helper.
 *
 */
public abstract class Paginator {
    protected int visibleThreshold = 4; // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * Sum of the item counts passed to onLoadFinished; compared with the list size in
     * shouldLoadMore.
     */
    private int previousItemCount;
    private int loadLimit = 10; // The maximum amount of items to load more.

    /**
     * Starts as loading, so scrolling triggers nothing until the first onLoadFinished call ends
     * the initial load.
     */
    protected boolean loading = true;
    protected boolean canLoadMore = true;

    public Paginator(){}

    /**
     * @param visibleThreshold - minimum amount of items to have below your current scroll position before loading more.
     * @param loadLimit - maximum amount of items to load more.
     */
    protected Paginator(final int visibleThreshold, final int loadLimit) {
        this.visibleThreshold = visibleThreshold;
        this.loadLimit = loadLimit;
    }

	/**
	 * Called whenever the scroll position changes. Determines if it should try to load more data.
     *
	 * @param firstVisibleItem - position of first visible item.
     * @param visibleItemCount - number of visible items.
     * @param totalItemCount - total number of items.
     */
    public void onScroll(final AbsListView absListView, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        if (shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            // The offset is the current total, so the next page starts after the items already in
            // the list.
            onLoadMore(totalItemCount, loadLimit);
            loading = true;
        }
    }

    /**
     * Callback method to be invoked when the load is complete.
     *
     * @param itemLoadedCount the number of actually loaded items
     */
    public void onLoadFinished(final int itemLoadedCount){
        if (loading) {
            // A page shorter than loadLimit ends paging until reset or setCanLoadMore(true).
            if (itemLoadedCount < loadLimit ) {
                canLoadMore = false;
            }
            // Counted only while a load is pending; a finish call outside a load changes nothing.
            previousItemCount += itemLoadedCount;
            loading = false;
        }
    }

    public void onLoadFinished(){
        if (loading) {
            loading = false;
        }
    }

    public boolean isLoading() {
       return loading;
    }

    public void setCanLoadMore(final boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Check if fetch callback should be called.
     *
     * @param firstVisibleItem - position of first visible item.
     * @param visibleItemCount - number of visible items.
     * @param totalItemCount - total number of items.
     */
    public boolean shouldLoadMore(
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount) {

        if (!canLoadMore) {
            return false;
        }

        if (loading
                || previousItemCount > totalItemCount) { // Fewer items than already loaded.
            return false;
        }

        // With 50 items, 8 visible and threshold 4, this holds from first position 38 on: 50 - 8 =
        // 42 <= 38 + 4.
        return (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold);
    }

    public void setPreviousItemCount(final int previousItemCount) {
        this.previousItemCount = previousItemCount;
    }

    public int getPreviousItemCount() {
        return previousItemCount;
    }

    public int getLoadLimit() {
        return loadLimit;
    }

    /**
     * Called when needs to load more data.
     *
     * @param rawOffset the offset to load from.
     * @param limit the number of element to load at current request.
     */
    public abstract void onLoadMore(final int rawOffset, final int limit);

    public void reset(){
        previousItemCount = 0;
        // Back to the initial state: loading stays blocked until the first onLoadFinished.
        loading = true;
        canLoadMore = true;
    }
}

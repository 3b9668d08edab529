package com.synolin.utilities.android.util;

/**
 * Simple abstract pagination helper.
 *
 * <br/>Allows not to care about lowLoadingthreshold checking.
 * <br/>Include by inheritance or composition.
 *
 */
public abstract class PaginationHelper {
    /**
     * Default for the no-argument constructor; loading is asked for once the last item comes
     * within this many positions of the screen.
     */
    protected int visibleThreshold = 4; // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * Page size requested from onLoadMore, and the count that marks a full page in onLoadFinished.
     */
    private int loadLimit = 10; // The maximum amount of items to load more.

    protected boolean loading = false;
    protected boolean canLoadMore = true;

    public PaginationHelper(){}

    /**
     * @param visibleThreshold - minimum amount of items to have below your current scroll position before loading more.
     * @param loadLimit - maximum amount of items to load more.
     */
    protected PaginationHelper(final int visibleThreshold, final int loadLimit) {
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
    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            // The offset is the current total, so the next page starts right after the items
            // already shown.
            onLoadMore(totalItemCount, loadLimit);
            // Set only after onLoadMore returns, so an onLoadFinished call made from inside
            // onLoadMore finds loading false and is ignored.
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
            // A page shorter than loadLimit is taken as the last one; loading stays off until
            // reset or setCanLoadMore(true).
            if (itemLoadedCount < loadLimit) {
                canLoadMore = false;
            }

            loading = false;
        }
    }

    /**
     * Ends the current load without judging whether more data exists.
     */
    public void onLoadFinished(){
        if (loading) {
            loading = false;
        }
    }

    public void setLoading(final boolean loading) {
       this.loading = loading;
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
     *
     * @return {@code true} if the lower threshold limit is hit and loading isn't in progress.
     */
    public boolean shouldLoadMore(final int firstVisibleItem, final int visibleItemCount,
                                  final int totalItemCount) {
        // With 50 items, 8 visible and threshold 4, this holds from first position 38 on: 50 - 8 =
        // 42 <= 38 + 4.
        return canLoadMore && !loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold);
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

    /**
     * Allows loading again and drops any in-flight state, e.g. after the list is refilled from
     * scratch.
     */
    public void reset(){
        loading = false;
        canLoadMore = true;
    }
}

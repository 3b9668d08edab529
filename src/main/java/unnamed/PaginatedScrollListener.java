/*
 * Adapts list scrolling to the Paginator base class and forwards its load-more requests to a
 * registered listener; if no listener is set, those requests are dropped.
 */
package unnamed;

import android.util.Log;
import android.widget.AbsListView;

import com.synolin.utilities.android.util.Paginator;

public class PaginatedScrollListener extends Paginator {

    private OnLoadMoreListener listener;
    private volatile long position = 0;

    public PaginatedScrollListener() {
        super(5, 30);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the number of items below the visible window in place of the first visible index;
        // for example, 100 items with the first visible at 60 and 10 visible gives 30.
        super.onScroll(view, totalItemCount - firstVisibleItem - visibleItemCount, visibleItemCount, totalItemCount);
    }

    @Override
    public void onLoadMore(int offset, int limit) {
        if (listener != null) {
            listener.loadMore(offset, limit);
        }
    }

    public void setPosition(long position) {
        this.position = position;
        Log.e(getClass().getSimpleName(), String.valueOf(position));
    }

    public interface OnLoadMoreListener {
        public void loadMore(int offset, int limit);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }
}

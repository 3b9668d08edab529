/*
 * Base presenter for the news feed fragment. It binds album rows to views and handles refresh
 * swipes and feed actions. Range changes, item text actions and the refresh indicator are left to
 * subclasses.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.fragments.NewsFeedRecyclerFragment;

public abstract class NewsFeedPresenter extends BaseController<BaseActivity, NewsFeedRecyclerFragment> implements SwipeRefreshLayout.OnRefreshListener, NewsFeedActions,
        ViewBinder<Album, View>, NewsFeedActionListener {
    public NewsFeedPresenter(NewsFeedRecyclerFragment view) {
        super(view);
    }
    public abstract void onRangeChanged(int positionStart, int itemCount, int listSize);

    public abstract void handleItemAction(FeedAdapter adapter, StackItemViewHolder holder, String text);

    public abstract void setRefreshing(boolean value);


}

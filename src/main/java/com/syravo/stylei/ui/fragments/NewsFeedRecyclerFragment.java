/*
 * Hosts the news feed as a RecyclerView whose adapter, pull-to-refresh and swipe handling all
 * report to one NewsFeedPresenter, which is created when the fragment is constructed. initViews
 * builds the adapter once and attaches it. onViewCreated binds the presenter, then installs the
 * layout manager, the item animator, the swipe helper and the scroll listener. Scroll events pass
 * the visible range to the presenter, and swipes on StackItemViewHolder rows become votes. The
 * presenter changes the list through the public methods such as addAlbums, clearFeed and
 * showFeedSection, and it is unbound again in onDestroyView.
 */
package com.syravo.stylei.ui.fragments;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.RecommendedUser;
import com.syravo.stylei.ui.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarHelper;
import unnamed.FeedAdapter;
import unnamed.FeedPresenter;
import unnamed.MeasuredLayoutManager;
import unnamed.NetworkUtils;
import unnamed.NewsFeedPresenter;
import unnamed.OvershootItemAnimator;
import unnamed.StackItemViewHolder;
import unnamed.SwipeTouchHelper;

public class NewsFeedRecyclerFragment
        extends BaseFragment<BaseActivity>
        implements HolderFragment.HolderProvider
{
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private MeasuredLayoutManager layoutManager;

    /**
     * Assigned only in onViewCreated; both onSwiped and swipeItem depend on it, so a programmatic
     * swipe before the view exists would dereference null.
     */
    SwipeTouchHelper touchHelper;

    /**
     * Survives view recreation because initViews creates it only while it is null, so a new
     * RecyclerView is handed the same adapter and its data.
     */
    FeedAdapter adapter;

    /**
     * Snapshot of the range seen in the last onScrolled call, forwarded to the presenter each time
     * the list scrolls.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    /**
     * Reads counts from layoutManager, which onViewCreated assigns before it adds this listener,
     * so the manager is never null here.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            presenter.onRangeChanged(firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);

            // Any change of scroll state, including the start of a drag, stops a running vote
            // animation in the adapter.
            adapter.cancelVoteAnimation();
        }
    };

    /**
     * Initialised during construction through an overridable method, so an override of
     * createPresenter runs before the subclass's own fields are set and must not read them.
     */
    protected final NewsFeedPresenter presenter = createPresenter();

    /**
     * Subclasses can supply another presenter; the default is a FeedPresenter built around this
     * fragment.
     */
    protected NewsFeedPresenter createPresenter()
    {
        return new FeedPresenter(this);
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_newsfeed_list;
    }

    @Override
    public String getTitle()
    {
        return "Feed";
    }

    @Override
    public void initViews(View view)
    {
        super.initViews(view);

        this.recyclerView = (RecyclerView) view.findViewById(R.id.feedRecyclerView);
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        if (null == adapter)
        {
            // The same presenter fills three listener roles of the adapter; the list starts empty
            // and is filled later through addAlbums and addRecommendedUsers.
            adapter = new FeedAdapter(new ArrayList(), getContext(), presenter, presenter, presenter);
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ActionBarHelper.showActionBarPrimary(getHostActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is bound before the layout manager and listeners exist, so anything it
        // does on bind cannot yet rely on scroll callbacks.
        presenter.bindView();

        layoutManager = new MeasuredLayoutManager(view.getContext());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new OvershootItemAnimator(new OvershootInterpolator(1)));
        // New rows animate in over 1000 ms with an overshoot of tension 1.
        recyclerView.getItemAnimator().setAddDuration(1000);

        SwipeTouchHelper.SwipeCallback swipeCallback = new SwipeTouchHelper.SwipeCallback(0, 12)
        {
            // Returning false means rows are never reordered by dragging.
            @Override
            public boolean onMove(RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder)
            {
                // A row must be dragged across half its width before it counts as swiped.
                return 0.5f;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
                if (viewHolder instanceof StackItemViewHolder)
                {
                    StackItemViewHolder swipeItemViewHolder = (StackItemViewHolder) viewHolder;

                    touchHelper.trackSwipedView(viewHolder.itemView);

                    // Direction 4 gives the vote "-1"; every other direction gives "1".
                    String vote = (4 == direction) ? "-1" : "1";

                    presenter.handleItemAction(adapter, swipeItemViewHolder, vote);

                }
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // A result of 0 disables swiping. Rows that are not StackItemViewHolder never
                // move, and without network the toast is shown and the swipe is refused on each
                // query.
                int i = 0;

                if ((viewHolder instanceof StackItemViewHolder))
                {
                    if (!NetworkUtils.isNetworkAvailable(getContext()))
                    {
                        StyleiApplication.getApp().showToast(R.string.ex_internet_unavailable);
                        return i;
                    }
                    i = super.getMovementFlags(recyclerView, viewHolder);
                }
                return i;
            }

            @Override
            public void onChildDraw(Canvas canvas,
                          RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          float dX,
                          float dY,
                          int actionState,
                          boolean isCurrentlyActive)
            {
                // For a stack row in action state 1, only the active card is moved. It is wrapped
                // in a CardHolder so the base class translates that card rather than the whole
                // row. For example, dX 540 on a 1080-pixel-wide list rotates the card 15 degrees
                // and passes an offset of 0.5 to the adapter. If there is no active card, nothing
                // is drawn.
                if ((actionState == 1) && (
                        (viewHolder instanceof StackItemViewHolder)))
                {
                    StackItemViewHolder swipeItemViewHolder = (StackItemViewHolder) viewHolder;

                    View activeCard = swipeItemViewHolder.stackView.getActiveCard();

                    if (activeCard != null)
                    {
                        super.onChildDraw(canvas, recyclerView, new CardHolder(activeCard), dX, dY,
                                actionState, isCurrentlyActive);

                        activeCard.setRotation(30 * dX / recyclerView.getWidth());

                        adapter.setSwipeOffset(swipeItemViewHolder, dX / recyclerView.getWidth());
                    }
                }
                else
                {
                    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };
        this.touchHelper = new SwipeTouchHelper(swipeCallback);
        this.touchHelper.attachToRecyclerView(this.recyclerView);

        // The refresh layout is optional in the layout, so refresh wiring is skipped when it is
        // absent.
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setOnRefreshListener(this.presenter);
            this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Programmatic swipe that applies the same network check as a finger swipe, so votes are not
     * started offline.
     */
    public void swipeItem(RecyclerView.ViewHolder viewHolder, boolean left) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            StyleiApplication.getApp().showToast(R.string.ex_internet_unavailable);
            return;
        }
        touchHelper.swipe(viewHolder, left);
    }

    public void clearFeed() {
        adapter.clearAlbums();
    }

    public void resetFeed() {
        adapter.resetExpandedAlbum();
    }

    public void showFeedSection(int section) {
        int pos = adapter.findNextUnvotedPosition(section);
        // Only positions above 0 scroll, so a result of 0 or a negative "not found" value leaves
        // the list where it is.
        if (pos > 0)
            scrollToPosition(pos);
    }

    public void addAlbums(List<Album> albums) {
        adapter.setAlbums(albums);
    }

    public void addRecommendedUsers(List<RecommendedUser> profiles) {
        adapter.setRecommendedUsers(profiles);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter receives the hidden flag itself, so hiding passes true and showing passes
        // false.
        presenter.setRefreshing(hidden);

        if (!hidden) {
            ActionBarHelper.showActionBarPrimary(getHostActivity());
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.swipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Wraps any view as a ViewHolder so the swipe callback's base drawing can move a single card
     * inside a row.
     */
    class CardHolder
            extends RecyclerView.ViewHolder
    {
        public CardHolder(View item)
        {
            super(item);
        }
    }

    @Override
    public HolderFragment getHolder() {
        // Returns null unless the parent fragment is a HolderFragment.
        if ((getParentFragment() instanceof HolderFragment)) {
            return (HolderFragment) getParentFragment();
        }
        return null;
    }
}

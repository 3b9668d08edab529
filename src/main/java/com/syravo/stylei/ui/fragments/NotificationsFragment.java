/*
 * Notifications screen whose ListView, pull-to-refresh, item clicks, scrolling and options menu
 * are all handled by one NotificationsPresenter. initViews sets up multi-choice mode and the
 * refresh listener. onViewCreated binds the presenter and only then adds the click and scroll
 * listeners, and onDestroyView unbinds it. Show and hide changes are passed on to the presenter,
 * and the primary action bar is shown again whenever the screen becomes visible.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.HomeScreenActivity;

import unnamed.ActionBarHelper;
import unnamed.NotificationsPresenter;

public class NotificationsFragment
        extends BaseFragment<HomeScreenActivity>
{
    public ListView listView;
    public RelativeLayout emptyLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    private final NotificationsPresenter presenter = new NotificationsPresenter(this);

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_notifications_list;
    }

    @Override
    public String getTitle()
    {
        return "Notifications";
    }

    @Override
    public void initViews(View view)
    {
        super.initViews(view);

        this.listView = ((ListView) view.findViewById(2131689783));
        // In modal multi-choice mode a long press starts a contextual selection mode, whose
        // callbacks go to the presenter.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.listView.setMultiChoiceModeListener(this.presenter);

        // INVISIBLE rather than GONE keeps the back button's space, so the header layout does not
        // shift.
        view.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(2131689632)).setText(
                getContext().getString(R.string.menu_bottom_notifications));

        this.emptyLayout = ((RelativeLayout) view.findViewById(R.id.layout_emptyList));

        this.swipeRefreshLayout = ((SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout));
        // Pull-to-refresh calls the presenter directly.
        this.swipeRefreshLayout.setOnRefreshListener(this.presenter);
        this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the host would not route menu selections to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // The presenter learns about every hide and show, not only when the screen becomes
        // visible.
        this.presenter.setHidden(hidden);

        if (!hidden) {
            ActionBarHelper.showActionBarPrimary(getHostActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ActionBarHelper.showActionBarPrimary(getHostActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Bound before the click and scroll listeners are attached, so the presenter is ready
        // before list events can reach it.
        this.presenter.bindView();
        this.listView.setOnItemClickListener(this.presenter);
        this.listView.setOnScrollListener(this.presenter);
    }

    @Override
    public void onStart()
    {
        // Only defers to the base class.
        super.onStart();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.presenter.unbindView();
    }

    public SwipeRefreshLayout getSwipeRefreshLayout()
    {
        return this.swipeRefreshLayout;
    }

    public ListView getListView()
    {
        return this.listView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The presenter sees every item, but the return value comes from the base class, so its
        // handling does not mark the item as consumed.
        this.presenter.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }
}

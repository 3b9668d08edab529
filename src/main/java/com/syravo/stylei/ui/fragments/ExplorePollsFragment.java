/*
 * Grid of polls for the explore screen with pull-to-refresh, driven by ExplorePollsController,
 * which handles refresh and scroll events. As an ExploreListener it sends searches to
 * loadPublicAlbums and passes resets to the controller. The first visible grid position is saved
 * on pause and restored on resume. The holder comes through a parent ExploreFragment.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.HomeScreenActivity;

import unnamed.ExplorePollsController;
import unnamed.ExplorePresenter;

public class ExplorePollsFragment extends BaseFragment<HomeScreenActivity> implements HolderFragment.HolderProvider, ExplorePresenter.ExploreListener {

    private final ExplorePollsController presenter = new ExplorePollsController(this);
    private SwipeRefreshLayout refreshLayout;
    private GridView pollsGrid;
    /**
     * Index of the first visible grid item, saved in onPause. It is 0 until the first pause.
     */
    private int scrollPosition;

    public ExplorePollsFragment() {
        // Required empty public constructor
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore_polls;
    }

    @Override
    public String getTitle() {
        return "Trending polls";
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        pollsGrid = (GridView) v.findViewById(R.id.gv_discover);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.lt_pull_refresh_discover);
        // The controller is bound here, inside the base onViewCreated, before this class sets the
        // refresh colours and listeners.
        presenter.bindView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(presenter);
        pollsGrid.setOnScrollListener(presenter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.rebind(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only positions above 0 are restored, since 0 is already the grid's start. For example,
        // pausing with item 24 first visible leads to setSelection(24) on resume.
        if(scrollPosition>0) {
            pollsGrid.setSelection(scrollPosition);
        }

    }



    @Override
    public void onPause() {
        super.onPause();
        // The position is saved on every pause, so the value reflects the last time the screen was
        // left.
        scrollPosition = pollsGrid.getFirstVisiblePosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();
    }


    @Override
    public void search(String query) {
        // The query is passed with 10, 0 and null as the other arguments. Unlike the people list,
        // no minimum length is checked here.
        presenter.loadPublicAlbums(query, 10, 0, null);
    }

    @Override
    public void reset() {
        presenter.reset();
    }

    @Override
    public HolderFragment getHolder() {


        // The holder comes from a parent ExploreFragment. Any other or missing parent yields null.
        if(getParentFragment()!=null && getParentFragment() instanceof ExploreFragment) {
            return ((ExploreFragment) getParentFragment()).getHolder();
        }
        return null;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return this.refreshLayout;
    }

    public GridView getPollsGrid() {
        return this.pollsGrid;
    }

}

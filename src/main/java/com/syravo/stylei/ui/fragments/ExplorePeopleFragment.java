/*
 * Lists people for the explore screen, driven by ExplorePeopleController, which receives the
 * list's scroll and item-click events. As an ExploreListener it gets search and reset calls: it
 * searches only for queries of three or more characters and clears results on reset. Hidden
 * changes rebind the controller, and the holder is found through a parent ExploreFragment.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.ui.activities.HomeScreenActivity;

import unnamed.ExplorePeopleController;
import unnamed.ExplorePresenter;

public class ExplorePeopleFragment extends BaseFragment<HomeScreenActivity> implements HolderFragment.HolderProvider, ExplorePresenter.ExploreListener {

    public ListView peopleList;
    private final ExplorePeopleController presenter = new ExplorePeopleController(this);

    public ExplorePeopleFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore_people;
    }

    @Override
    public String getTitle() {
        return "Trending people";
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        peopleList = (ListView) v.findViewById(R.id.list_discover_people);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The controller receives the new hidden flag, which is true when the fragment is being
        // hidden.
        presenter.rebind(hidden);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        presenter.bindView();
        // Both listeners are attached after bindView, so the controller is bound before any list
        // events reach it.
        peopleList.setOnScrollListener(presenter);
        peopleList.setOnItemClickListener(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void search(String query) {
        // The query must be longer than 2 characters. For example, "ab" shows the toast and sends
        // no request, while "abc" searches with 50 and 0 as the other arguments.
        if(query.length()>2) {
            presenter.searchUsers(query, 50, 0);
        } else {
            StyleiApplication.getApp().showToast("Please enter at least 3 symbols to search");
        }
    }

    @Override
    public void reset() {
        // A reset clears the shown results without any length check.
        presenter.clearResults();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();
    }


    @Override
    public HolderFragment getHolder() {
        // Any other parent, or no parent at all, yields null.
        if(getParentFragment()!=null && getParentFragment() instanceof ExploreFragment) {
            return ((ExploreFragment) getParentFragment()).getHolder();
        }
        return null;
    }
}

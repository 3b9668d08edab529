/*
 * Container for the explore screen: a tab header, a cancel button and a search field in the action
 * bar, all handled by one ExplorePresenter. It shows the primary action bar on activity creation
 * and each time it is un-hidden, and passes every hidden change to the presenter. searchPolls lets
 * other code run a tag search. Its holder is the parent fragment, cast to HolderFragment. It
 * returns no title, so the base class sends no screen views for it.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.view.TabView;

import unnamed.ActionBarHelper;
import unnamed.ExplorePresenter;

public class ExploreFragment extends BaseFragment<HomeScreenActivity> implements HolderFragment.HolderProvider {

    final ExplorePresenter presenter = new ExplorePresenter(this);
    @Bind(R.id.tv_header_explore)
    TabView tabViewExplore;
    @Bind(R.id.cancelButton)
    Button btnCancel;
    @Bind(R.id.tv_actionbar_search)
    public EditText etActionBarExplore;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The presenter gets the raw flag, which is true when the fragment is being hidden.
        presenter.onVisibilityChanged(hidden);
        if(!hidden) {
            ActionBarHelper.showActionBarPrimary(getHostActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarHelper.showActionBarPrimary(getHostActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore;
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        // This fills the bound fields, which the listener setup in onViewCreated needs; the base
        // class calls initViews before that code runs.
        ButterKnife.bind(this, v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        tabViewExplore.setTabSelectedListener(presenter);

        btnCancel.setOnClickListener(presenter);
        presenter.bindView();
        // The editor action listener is attached only after the presenter is bound.
        etActionBarExplore.setOnEditorActionListener(presenter);
    }

    public void setSearchText(String text) {
        etActionBarExplore.setText(text);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();
        ButterKnife.unbind(this);

    }

    public TabView getTabView() {
        return this.tabViewExplore;
    }

    public Button getCancelButton() {
        return btnCancel;
    }

    /**
     * The text is set first so the field shows the tag, then the tab switches to "polls", then the
     * search runs. For example, searchPolls("shoes") puts "shoes" in the field and searches it on
     * the polls tab.
     */
    public void searchPolls(String tag) {
        etActionBarExplore.setText(tag);
        presenter.selectTab("polls");
        presenter.search(tag);
    }

    @Override
    public HolderFragment getHolder() {
        // A parent of another type makes this cast throw. With no parent fragment, the method
        // returns null.
        return (HolderFragment) getParentFragment();
    }
}

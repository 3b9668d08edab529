/*
 * Screen for editing a group. It shows members and followers in two lists with one search field,
 * all driven by EditGroupPresenter. newInstance puts the group entity string into the arguments.
 * onCreate replaces the action bar with a titled custom view whose action and back buttons go to
 * the presenter. Views are found in initViews and exposed through getters, the presenter is bound
 * in onViewCreated once they exist, and on teardown it is unbound before the keyboard is closed.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.BaseActivity;

import android.support.v7.app.ActionBar;
import unnamed.EditGroupPresenter;

public class EditGroupFragment extends BaseFragment<BaseActivity> {

    /**
     * Puts the entity into the arguments under the key "group_entity". The framework keeps
     * arguments when it recreates the fragment.
     */
    public static EditGroupFragment newInstance(String entity) {
        EditGroupFragment fragment = new EditGroupFragment();
        Bundle args = new Bundle();
        args.putString("group_entity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    private ListView membersList;

    private ListView followersList;

    private EditText searchField;

    private EditGroupPresenter presenter = new EditGroupPresenter(this);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_group;
    }

    @Override
    public String getTitle() {
        return "Edit group";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, before any view exists, so the host must already be an
        // AppCompatActivity with a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_main);
        View customView = actionBar.getCustomView();

        customView.findViewById(R.id.sub_action).setOnClickListener(presenter);
        customView.findViewById(R.id.back).setOnClickListener(presenter);
        ((TextView) customView.findViewById(R.id.tv_actionbar_title)).setText(R.string.action_bar_title_edit_group);
    }

    public EditText getSearchField() {
        return searchField;
    }

    public ListView getMembersList() {
        return membersList;
    }

    public ListView getFollowersList() {
        return followersList;
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        searchField = (EditText) v.findViewById(R.id.et_search_users);
        membersList = (ListView) v.findViewById(R.id.lv_group_members);
        followersList = (ListView) v.findViewById(R.id.lv_group_followers);
        // Every search text change goes straight to the presenter.
        searchField.addTextChangedListener(presenter);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The lists and search field are already assigned at this point, because the base class
        // ran initViews first.
        presenter.bindView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();
        // The search field reference outlives the view and is used here to close the keyboard.
        getHostActivity().setKeyboardVisible(searchField, false);
    }

}

/*
 * Shows a searchable list of users to add to a group. All behaviour goes to one AddGroupPresenter,
 * which is built with this fragment. The fragment replaces the host's action bar with a custom
 * view whose action and back buttons report to the presenter, and it feeds search text changes to
 * the presenter. Views are found in initViews, which the base class runs inside onViewCreated, so
 * the presenter is bound only after the list exists.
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
import unnamed.AddGroupPresenter;

public class AddGroupFragment extends BaseFragment<BaseActivity> {

    private EditText searchField;

    private ListView userList;

    private AddGroupPresenter presenter = new AddGroupPresenter(this);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_group_step2;
    }

    public ListView getUserList() {
        return userList;
    }

    @Override
    public String getTitle() {
        return "Add followers to group";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity with a support action bar, because both are used
        // here without any check.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_main);
        View customView = actionBar.getCustomView();

        // The presenter acts as the click listener for both action bar buttons, so it must tell
        // them apart itself.
        customView.findViewById(R.id.sub_action).setOnClickListener(presenter);
        customView.findViewById(R.id.back).setOnClickListener(presenter);
        ((TextView) customView.findViewById(R.id.tv_actionbar_title)).setText(R.string.action_bar_title_add_group);
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        searchField = (EditText) v.findViewById(R.id.et_search_users);
        userList = (ListView) v.findViewById(R.id.lv_users);

        searchField.addTextChangedListener(presenter);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        presenter.bindView();
        // The scroll listener is attached after bindView, so the presenter is already bound when
        // the first scroll events arrive.
        userList.setOnScrollListener(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();

        // This runs after super.onDestroyView, so viewCreated is already false. The search field
        // reference is still held and is used to close the keyboard.
        getHostActivity().setKeyboardVisible(searchField, false);
    }

}

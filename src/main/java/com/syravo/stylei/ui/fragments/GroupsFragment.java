/*
 * Shows the groups screen and leaves its behaviour to a GroupsController created with this
 * fragment. The controller is bound in onCreate and unbound in onDestroy. It gets clicks from the
 * list, the save button and the custom action bar, and is asked to load groups once initViews has
 * found the list and button. onViewCreated replaces the action bar's title and home controls with
 * a custom toolbar that shows the groups title and a create button.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.BaseActivity;

import android.support.v7.app.ActionBar;
import unnamed.GroupsController;

public class GroupsFragment extends BaseFragment<BaseActivity> {

    /**
     * Created together with the fragment and kept for its whole lifetime, across view recreation.
     */
    private GroupsController presenter = new GroupsController(this);

    public Button actionButton;
    public ListView listView;

    public static GroupsFragment newInstance() {
        return new GroupsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_groups;
    }

    @Override
    public String getTitle() {
        return "Groups";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.bindView();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        actionButton = (Button) view.findViewById(R.id.saveButton);
        listView = (ListView) view.findViewById(R.id.groups_list_view);
        listView.setOnItemClickListener(presenter);
        actionButton.setOnClickListener(presenter);
        // Called last, after both fields are assigned and their listeners set.
        presenter.loadGroups();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unbindView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.custom_toolbar_main);
        View customView = actionBar.getCustomView();

        TextView titleText = (TextView) customView.findViewById(R.id.title_text);
        titleText.setText(R.string.groups_title);

        // This local toolbar button is separate from the actionButton field, which holds the
        // layout's save button; both send clicks to the controller.
        Button actionButton = (Button) customView.findViewById(R.id.actionButton);
        actionButton.setText(getString(R.string.groups_action_create));

        View menuImage = customView.findViewById(R.id.backButton);
        menuImage.setOnClickListener(presenter);

        actionButton.setOnClickListener(presenter);
    }
}

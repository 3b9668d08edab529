/*
 * Lets the user search contacts. A ShareContactsPresenter handles the search text, the custom
 * action bar's action and back buttons, and any fragment arguments. Views are found and the action
 * bar is set up in onViewCreated, after the base initViews hook. The fragment returns no title, so
 * the base class sends no screen views.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.BaseActivity;

import android.support.v7.app.ActionBar;
import unnamed.ShareContactsPresenter;

public class ContactsFriendsFragment extends BaseFragment<BaseActivity> {

    private ShareContactsPresenter presenter = new ShareContactsPresenter(this);
    private ListView contactsList;
    private EditText searchField;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_contacts_friends;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments are optional; the presenter reads them only when the fragment was given some.
        if(getArguments()!=null) {
            presenter.readArguments(getArguments());
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        contactsList = (ListView) v.findViewById(R.id.lv_contacts);
        searchField = (EditText) v.findViewById(R.id.et_search_contacts);
        searchField.addTextChangedListener(presenter);
        // Binding happens once the list, the search field and its text listener are in place.
        presenter.bindView();

        // The action bar is rebuilt on each view creation. The host must be an AppCompatActivity
        // with a support action bar.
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
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The keyboard is closed before the presenter is unbound, using the search field found at
        // view creation.
        getHostActivity().setKeyboardVisible(searchField, false);
        presenter.unbindView();
    }

    public ListView getContactsList() {
        return contactsList;
    }
}

/*
 * Shows a results screen for the host activity's album and sends user actions to one presenter.
 * The presenter is created with the fragment and receives clicks, tab selections and menu actions,
 * so the fragment only wires views to it and exposes the tab view and the notification key through
 * getters. Setup runs in onViewCreated: the card views are bound, a custom action bar is
 * installed, and its buttons are shown or hidden by the album's ownership and share flags. The
 * presenter is bound last, and onDestroyView reverses this.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.view.TabView;

import android.support.v7.app.ActionBar;
import unnamed.ActionBarHelper;
import unnamed.CardViewHolder;
import unnamed.ResultsPagePresenter;

public class ResultsPageFragment extends BaseFragment<MainVotingPageActivity> {

    /**
     * Created with the fragment and kept for its whole life, so the same instance receives every
     * listener set in onViewCreated and is bound and unbound with each new view.
     */
    final ResultsPagePresenter handler = new ResultsPagePresenter(this);

    TabView tabView;
    public CardViewHolder viewHolder;
    /**
     * Stays null unless the fragment was created with a non-null notification argument; it then
     * holds the argument's key name, not its value.
     */
    String notificationKey;

    /**
     * Stores the key under the notification argument, where onViewCreated reads it back. A null
     * key still creates the arguments Bundle, so getArguments() is non-null for any fragment built
     * here.
     */
    public static ResultsPageFragment newInstance(String key) {
        ResultsPageFragment fragment = new ResultsPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("notification", key);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return 2130903149;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the argument's presence is checked, so getNotificationKey returns either the
        // constant name or null.
        if (getArguments().getString("notification") != null) {
            notificationKey = "notification";
        }
        viewHolder = new CardViewHolder(view);
        // The holder's fields must be filled before leftIcon and container are used below.
        ButterKnife.bind(viewHolder, view);

        viewHolder.leftIcon.setVisibility(View.GONE);
        tabView = (TabView) view.findViewById(R.id.tabView);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Replaces the content of the activity's shared action bar, so the buttons below are
        // looked up in that custom view and not in the fragment's layout.
        actionBar.setCustomView(2130903070);
        View actionBarView = actionBar.getCustomView();

        Button buttonMore = (Button) actionBarView.findViewById(2131689627);
        buttonMore.setOnClickListener(handler);
        Button buttonDelete = (Button) actionBarView.findViewById(R.id.result_header_menu);
        buttonDelete.setOnClickListener(handler);
        Button buttonShare = (Button) actionBarView.findViewById(R.id.result_header_share);
        buttonShare.setOnClickListener(handler);

        Album album = getHostActivity().getAlbum();
        // Only two cases show a button: an own album that cannot be shared shows buttonDelete, and
        // another user's shareable album shows buttonShare. Every other combination hides both,
        // and an own shareable album gets the options menu instead. INVISIBLE keeps each button's
        // space, so the header does not shift.
        if (album.isCurrentUserAlbum() && !album.canShareAlbum()) {
            buttonDelete.setVisibility(View.VISIBLE);
            buttonShare.setVisibility(View.INVISIBLE);
        } else if (!album.isCurrentUserAlbum() && album.canShareAlbum()) {
            buttonDelete.setVisibility(View.INVISIBLE);
            buttonShare.setVisibility(View.VISIBLE);
        } else {
            buttonDelete.setVisibility(View.INVISIBLE);
            buttonShare.setVisibility(View.INVISIBLE);
        }

        tabView.setTabSelectedListener(handler);
        viewHolder.container.setOnClickListener(handler);

        // Called after every listener is attached and both buttons are set, so the presenter
        // starts with a fully wired view.
        handler.bindView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is unbound before ButterKnife releases the holder's views, so it stops
        // using them before they go null.
        handler.unbindView();
        ButterKnife.unbind(viewHolder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adding menu icon to Toolbar
        Album album = getHostActivity().getAlbum();

        // The menu appears only for an album that is both the current user's and shareable, the
        // one case where onViewCreated hides both header buttons.
        if (album.isCurrentUserAlbum() && album.canShareAlbum()) {
            inflater.inflate(2131755010, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and delete are handled here and return true; any other id goes to the superclass,
        // and its result is returned.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.share:
                handler.shareAlbum();
                break;
            case R.id.delete:
                handler.showDeleteDialog();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Placed here because it needs a host activity that has finished its own creation.
        ActionBarHelper.showActionBarSecondary(getHostActivity());
    }

    public TabView getTabView() {
        return tabView;
    }

    public String getNotificationKey() {
        return notificationKey;
    }
}

/*
 * A news-feed screen built on NewsFeedRecyclerFragment that plugs in a VotingFeedPresenter and its
 * own layout, and keeps the first album it is given. addAlbums fills the album field, and
 * onActivityCreated later reads it to title a custom action bar. The back button and the title of
 * that bar both send their clicks to the presenter.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Album;

import java.util.List;

import android.support.v7.app.ActionBar;
import unnamed.ActionBarHelper;
import unnamed.NewsFeedPresenter;
import unnamed.VotingFeedPresenter;

public class VotingPageFragment extends NewsFeedRecyclerFragment {
    public static VotingPageFragment newInstance() {
        VotingPageFragment fragment = new VotingPageFragment();
        return fragment;
    }

    @Override
    protected NewsFeedPresenter createPresenter() {
        // The casts in onActivityCreated hold only while this stays the presenter type, and the
        // presenter must also be a View.OnClickListener.
        return new VotingFeedPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return 2130903138;
    }

    @Override
    public String getTitle() {
        return "Voting for single poll";
    }

    Album album;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarHelper.showActionBarSecondary(getHostActivity());
        ActionBar actionBarController = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBarController.setCustomView(2130903072);
        View view = actionBarController.getCustomView();

        ImageButton ibLogo = (ImageButton) view.findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) view.findViewById(R.id.badge);

        Button bRight = (Button) view.findViewById(R.id.tv_edit);
        // The right-hand button of the custom bar is hidden, so only back and title remain.
        bRight.setVisibility(View.GONE);

        ibLogo.setOnClickListener((VotingFeedPresenter)presenter);
        tvTitle.setOnClickListener((VotingFeedPresenter)presenter);

        // album must already be set by addAlbums at this point. The title is the owner's username
        // followed by a string resource.
        tvTitle.setText(album.getProfile().getUsername() + getContext().getResources().getString(2131165417));
    }

    @Override
    public void addAlbums(List<Album> albums) {
        super.addAlbums(albums);
        // Only the first album is kept. An empty list makes get(0) throw after the base class has
        // already handled the list.
        album = albums.get(0);
    }
}

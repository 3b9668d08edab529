/*
 * Shows one photo's voters list, with the photo as a list header, under a custom white action bar,
 * and leaves the behaviour to an ImageDetailPresenter created with this fragment. newInstance puts
 * the photo, a with-voters flag and the profile into arguments, which the presenter reads in
 * onCreate. initViews finds the list, the swipe-refresh layout and the views of an inflated
 * header. onViewCreated then wires list scrolling, the toolbar buttons and refresh to the
 * presenter and binds it, and onDestroyView unbinds it.
 */
package com.syravo.stylei.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;

import android.support.v7.app.ActionBar;
import unnamed.ImageDetailPresenter;

public class ImageDetailPageFragment extends BaseFragment<MainVotingPageActivity> {

    /**
     * One presenter serves the fragment's whole lifetime: it listens for scrolling, clicks and
     * refresh, is bound to each new view and is unbound when that view goes.
     */
    private final ImageDetailPresenter votersPresenter = new ImageDetailPresenter(this);

    public FrameLayout contentFrame;
    public ListView votersList;

    public LinearLayout headerLayout;

    public ImageView photoImage;
    public TextView titleText;
    public TextView subtitleText;

    public RelativeLayout photoContainer;

    public ImageButton rightButton;
    public ImageButton leftButton;

    public Button actionButton;
    public ImageView menuImage;

    private SwipeRefreshLayout refreshLayout;

    public static ImageDetailPageFragment newInstance(Photo photo, boolean withVoters, Profile profile) {
        ImageDetailPageFragment fragment = new ImageDetailPageFragment();
        // With a null photo no arguments are set at all, so getArguments returns null and the
        // presenter gets null in onCreate.
        if (photo != null) {
            Bundle args = new Bundle();
            args.putSerializable("photo", photo);
            args.putBoolean("with_voters", withVoters);
            args.putSerializable("profile", profile);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_detail_page;
    }

    @Override
    public String getTitle() {
        return "Voters list";
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        contentFrame = (FrameLayout) view.findViewById(R.id.content_frame);
        votersList = (ListView) view.findViewById(R.id.list_view);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied here; the header
        // views below are found in this detached tree, not in the fragment view.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.item_voter_header, null, false);
        photoImage = (ImageView) headerLayout.findViewById(R.id.photo_image);

        photoContainer = (RelativeLayout) headerLayout.findViewById(R.id.photo_container);

        titleText = (TextView) headerLayout.findViewById(R.id.header_title_text);
        subtitleText = (TextView) headerLayout.findViewById(R.id.subtitle_text);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments are read before any view exists, so the presenter already has the photo and
        // profile when bindView runs.
        votersPresenter.readArguments(getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        votersList.setOnScrollListener(votersPresenter);
        // setOnClickListener(null) still makes the container clickable, so taps on it are consumed
        // with no action.
        photoContainer.setOnClickListener(null);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom toolbar is set first, because getCustomView must return this newly inflated
        // view before its buttons can be looked up.
        actionBar.setCustomView(R.layout.custom_toolbar_voters);
        View customView = actionBar.getCustomView();


        leftButton = (ImageButton) customView.findViewById(R.id.leftButton);
        leftButton.setOnClickListener(votersPresenter);

        rightButton = (ImageButton) customView.findViewById(R.id.rightButton);
        rightButton.setOnClickListener(votersPresenter);

        actionButton = (Button) customView.findViewById(R.id.navBackButton);
        actionButton.setOnClickListener(votersPresenter);

        menuImage = (ImageView) customView.findViewById(R.id.shareButton);
        menuImage.setOnClickListener(votersPresenter);

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Bound only after every listener above is attached.
        votersPresenter.bindView();

        // The own profile's photos don't get these two buttons
        Profile profile = votersPresenter.getProfile();
        // The profile from the arguments is compared by equals with StyleiApplication's
        // getProfile2; the null checks make a missing profile or button skip the hiding.
        if(profile != null && profile.equals(StyleiApplication.getApp().getProfile2())
                && leftButton != null && rightButton != null) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        // Four colours cycle in the refresh spinner, and pulling to refresh calls the presenter.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(votersPresenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        votersPresenter.unbindView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu handling defers to the base class; setHasOptionsMenu(true) in onCreate is what
        // makes these callbacks run.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The only way outside code can reach the swipe layout, because unlike the other views it has
     * no public field.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}

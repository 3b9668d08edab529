/*
 * Shows poll vote results as a grid with pull-to-refresh, under a header holding the poll photo,
 * yes and no counts and a liked percentage. initViews finds the root views, inflates the header
 * separately, binds its annotated fields and sizes the photo area. onViewCreated then binds the
 * presenter and makes it the listener for refresh, photo clicks, grid item clicks, touches and the
 * host activity's back presses. onDestroyView unbinds the presenter, releases the header fields
 * and clears the back-press listener.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.view.CircularSeekBar;
import in.srain.cube.views.GridViewWithHeaderAndFooter;

import unnamed.ResultsPhotosPresenter;

public class ResultsPhotosFragment extends BaseFragment<MainVotingPageActivity> {

    public View touchView;
    public FrameLayout frameContainer;
    public LayoutInflater inflater;
    public SwipeRefreshLayout swipeRefresh;
    public GridViewWithHeaderAndFooter gridView;
    /**
     * Inflated without a parent and never attached by this class; the annotated fields below
     * belong to it, not to the fragment's root view.
     */
    public View headerView;
    @Bind(R.id.rlResImagePoll)
    public View rlResImagePoll;
    @Bind(R.id.ivPhoto)
    public ImageView ivPhoto;
    @Bind(R.id.rlLikePercentage)
    public RelativeLayout rlLikePercentage;
    @Bind(R.id.csbLikedPercentage)
    public CircularSeekBar csbLikedPercentage;
    @Bind(R.id.tvLikedPercentage)
    public TextView tvLikedPercentage;
    @Bind(R.id.lnResBottom)
    public LinearLayout lnResBottom;
    @Bind(R.id.tvMostPopular)
    public TextView tvMostPopular;
    @Bind(R.id.tvResultsNo)
    public TextView tvResultsNo;
    @Bind(R.id.tvResultsYes)
    public TextView tvResultsYes;

    /**
     * Constructed with the fragment, so one instance serves every listener set in onViewCreated.
     */
    private final ResultsPhotosPresenter handler = new ResultsPhotosPresenter(this);

    @Override
    public int getLayoutId() {
        return 2130903140;
    }

    @Override
    public String getTitle() {
        return "Poll vote results";
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        inflater = LayoutInflater.from(getHostActivity());
        // With a null parent the header gets no layout params from a container, so the photo
        // area's size is set explicitly below.
        headerView = inflater.inflate(2130903151, null);
        frameContainer = (FrameLayout) ButterKnife.findById(view, R.id.frameContainer);
        swipeRefresh = (SwipeRefreshLayout) ButterKnife.findById(view, R.id.swipeRefresh);
        gridView = (GridViewWithHeaderAndFooter) ButterKnife.findById(view, R.id.results_grid);
        touchView = ButterKnife.findById(view, R.id.touchView);
        // Binds against headerView rather than view because every annotated field is in the header
        // layout; it must run before rlResImagePoll is used below.
        ButterKnife.bind(this, headerView);

        // The poll image is a square as wide as the screen
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Both sides use widthPixels, so on a display 1080 pixels wide the photo area is 1080 by
        // 1080.
        int height = displayMetrics.widthPixels;
        int width = displayMetrics.widthPixels;

        rlResImagePoll.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler.bindView();
        // The refresh spinner cycles through these four platform colours in order.
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // In Android, passing null still marks the header view clickable, so it consumes taps that
        // none of its children handle.
        headerView.setOnClickListener(null);
        swipeRefresh.setOnRefreshListener(handler);
        ivPhoto.setOnClickListener(handler);
        gridView.setOnItemClickListener(handler);
        touchView.setOnTouchListener(handler);
        // Registered on the activity, which outlives this view, so onDestroyView must reset it to
        // null.
        getHostActivity().setBackPressedListener(handler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached first, then the header fields are nulled, then the activity's
        // back-press hook is cleared, so the presenter never sees null views while bound.
        handler.unbindView();
        ButterKnife.unbind(this);
        getHostActivity().setBackPressedListener(null);
    }

    public FrameLayout getFrameContainer() {
        return frameContainer;
    }

    public GridViewWithHeaderAndFooter getGridView() {
        return gridView;
    }

    public SwipeRefreshLayout getSwipeRefresh() {
        return swipeRefresh;
    }

    public View getHeaderView() {
        return headerView;
    }
}

/*
 * Connects the header views of a ResultsPhotosFragment to its annotated fields and clears them
 * again. bind looks up each id under source and assigns the view to its field; unbind sets the
 * same nine fields to null. The fragment binds with its inflated header view, not its root, so
 * every id here must exist in the header layout.
 */
package com.syravo.stylei.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.view.CircularSeekBar;

public class ResultsPhotosFragment$$ViewBinder<T extends ResultsPhotosFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.rlResImagePoll, "field 'rlResImagePoll'");
        // rlResImagePoll is a plain View and needs no castView; every other field goes through
        // castView, which reports the field name if the view has a different class.
        target.rlResImagePoll = view;
        view = (View) finder.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto'");
        target.ivPhoto = (ImageView) finder.castView(view, R.id.ivPhoto, "field 'ivPhoto'");
        view = (View) finder.findRequiredView(source, R.id.tvResultsYes, "field 'tvResultsYes'");
        target.tvResultsYes = (TextView) finder.castView(view, R.id.tvResultsYes, "field 'tvResultsYes'");
        view = (View) finder.findRequiredView(source, R.id.tvResultsNo, "field 'tvResultsNo'");
        target.tvResultsNo = (TextView) finder.castView(view, R.id.tvResultsNo, "field 'tvResultsNo'");
        view = (View) finder.findRequiredView(source, R.id.rlLikePercentage, "field 'rlLikePercentage'");
        target.rlLikePercentage = (RelativeLayout) finder.castView(view, R.id.rlLikePercentage, "field 'rlLikePercentage'");
        view = (View) finder.findRequiredView(source, R.id.csbLikedPercentage, "field 'csbLikedPercentage'");
        target.csbLikedPercentage = (CircularSeekBar) finder.castView(view, R.id.csbLikedPercentage, "field 'csbLikedPercentage'");
        view = (View) finder.findRequiredView(source, R.id.tvLikedPercentage, "field 'tvLikedPercentage'");
        target.tvLikedPercentage = (TextView) finder.castView(view, R.id.tvLikedPercentage, "field 'tvLikedPercentage'");
        view = (View) finder.findRequiredView(source, R.id.lnResBottom, "field 'lnResBottom'");
        target.lnResBottom = (LinearLayout) finder.castView(view, R.id.lnResBottom, "field 'lnResBottom'");
        view = (View) finder.findRequiredView(source, R.id.tvMostPopular, "field 'tvMostPopular'");
        target.tvMostPopular = (TextView) finder.castView(view, R.id.tvMostPopular, "field 'tvMostPopular'");
    }

    @Override
    public void unbind(T target) {
        // Mirrors bind field for field; a field added to bind must also be cleared here.
        target.rlResImagePoll = null;
        target.ivPhoto = null;
        target.tvResultsYes = null;
        target.tvResultsNo = null;
        target.rlLikePercentage = null;
        target.csbLikedPercentage = null;
        target.tvLikedPercentage = null;
        target.lnResBottom = null;
        target.tvMostPopular = null;
    }
}

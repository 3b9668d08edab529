/*
 * Connects the seven views of a NewsFeedRecyclerViewHolder to its fields by resource id, and
 * clears them again on unbind, under ButterKnife's ViewBinder contract.
 */
package com.syravo.stylei.ui.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.syravo.stylei.R;

public class NewsFeedRecyclerViewHolder$$ViewBinder<T extends NewsFeedRecyclerViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent, so
        // each of these views must exist in the item layout. Plain View fields take the result as
        // is.
        view = finder.findRequiredView(source, R.id.buttonVotingNo, "field 'buttonVotingNo'");
        target.buttonVotingNo = view;
        view = finder.findRequiredView(source, R.id.buttonVotingYes, "field 'buttonVotingYes'");
        target.buttonVotingYes = view;
        view = finder.findRequiredView(source, R.id.csbNo, "field 'csbNo'");
        // castView converts to the field's declared type, here CircularSeekBar. It reports the
        // field name if the view is some other class.
        target.csbNo = finder.castView(view, R.id.csbNo, "field 'csbNo'");
        view = finder.findRequiredView(source, R.id.csbYes, "field 'csbYes'");
        target.csbYes = finder.castView(view, R.id.csbYes, "field 'csbYes'");
        view = finder.findRequiredView(source, R.id.overlayView, "field 'overlayView'");
        target.overlayView = view;
        view = finder.findRequiredView(source, R.id.tvSeeAll, "field 'tvSeeAll'");
        target.tvSeeAll = finder.castView(view, R.id.tvSeeAll, "field 'tvSeeAll'");
        view = finder.findRequiredView(source, R.id.ivSeeAll, "field 'ivSeeAll'");
        target.ivSeeAll = finder.castView(view, R.id.ivSeeAll, "field 'ivSeeAll'");
    }

    @Override
    public void unbind(T target) {
        // Dropping every reference lets the views be released while the holder object lives on.
        target.buttonVotingNo = null;
        target.buttonVotingYes = null;
        target.csbNo = null;
        target.csbYes = null;
        target.overlayView = null;
        target.tvSeeAll = null;
        target.ivSeeAll = null;
    }
}

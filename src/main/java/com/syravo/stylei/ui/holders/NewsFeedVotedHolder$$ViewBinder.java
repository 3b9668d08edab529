/*
 * Wires the eleven views of a NewsFeedVotedHolder to its fields and nulls them on unbind. bind
 * walks the ids in a fixed order, and each lookup goes through the finder, which works on whatever
 * source object ButterKnife.bind passed in. unbind mirrors the same field list, so no field keeps
 * a view alive afterwards.
 */
package com.syravo.stylei.ui.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.syravo.stylei.R;

public class NewsFeedVotedHolder$$ViewBinder<T extends NewsFeedVotedHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each id must be present in the layout. A missing one stops binding with an error that
        // quotes the field string, and the fields after it stay unset.
        view = finder.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto'");
        target.ivPhoto = finder.castView(view, R.id.ivPhoto, "field 'ivPhoto'");
        view = finder.findRequiredView(source, R.id.rlProgressAnimation, "field 'rlProgressAnimation'");
        // The cast target comes from the field type, so rlProgressAnimation must be a
        // RelativeLayout in the layout.
        target.rlProgressAnimation = finder.castView(view, R.id.rlProgressAnimation, "field 'rlProgressAnimation'");
        view = finder.findRequiredView(source, R.id.csbLikedPercentage, "field 'csbLikedPercentage'");
        target.csbLikedPercentage = finder.castView(view, R.id.csbLikedPercentage, "field 'csbLikedPercentage'");
        view = finder.findRequiredView(source, R.id.tvLikedPercentage, "field 'tvLikedPercentage'");
        target.tvLikedPercentage = finder.castView(view, R.id.tvLikedPercentage, "field 'tvLikedPercentage'");
        view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
        // coverView, lnVotedBottom, tvComment and tvShare are declared as View, so no cast is
        // needed and any widget type fits.
        target.coverView = view;
        view = finder.findRequiredView(source, R.id.lnVotedBottom, "field 'lnVotedBottom'");
        target.lnVotedBottom = view;
        view = finder.findRequiredView(source, R.id.tvComment, "field 'tvComment'");
        target.tvComment = view;
        view = finder.findRequiredView(source, R.id.tvShare, "field 'tvShare'");
        target.tvShare = view;
        view = finder.findRequiredView(source, R.id.csbLikedPercentageBottom, "field 'csbLikedPercentageBottom'");
        // The bottom percentage pair is bound apart from the top pair, so both sets of views must
        // exist in the same item layout.
        target.csbLikedPercentageBottom = finder.castView(view, R.id.csbLikedPercentageBottom, "field 'csbLikedPercentageBottom'");
        view = finder.findRequiredView(source, R.id.tvLikedPercentageBottom, "field 'tvLikedPercentageBottom'");
        target.tvLikedPercentageBottom = finder.castView(view, R.id.tvLikedPercentageBottom, "field 'tvLikedPercentageBottom'");
        view = finder.findRequiredView(source, R.id.tvVotes, "field 'tvVotes'");
        target.tvVotes = finder.castView(view, R.id.tvVotes, "field 'tvVotes'");
    }

    @Override
    public void unbind(T target) {
        // Must clear the same fields bind set; a field added to bind but not here keeps its view
        // referenced.
        target.ivPhoto = null;
        target.rlProgressAnimation = null;
        target.csbLikedPercentage = null;
        target.tvLikedPercentage = null;
        target.coverView = null;
        target.lnVotedBottom = null;
        target.tvComment = null;
        target.tvShare = null;
        target.csbLikedPercentageBottom = null;
        target.tvLikedPercentageBottom = null;
        target.tvVotes = null;
    }
}

/*
 * A card holder for an already-voted feed item. It gives typed access to the photo, a progress
 * area, top and bottom liked-percentage seek bars with their text, comment and share views, and a
 * vote count.
 */
package com.syravo.stylei.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.view.CircularSeekBar;

import unnamed.CardViewHolder;

public class NewsFeedVotedHolder extends CardViewHolder {
    @Bind(R.id.ivPhoto)
    public ImageView ivPhoto;
    @Bind(R.id.rlProgressAnimation)
    public RelativeLayout rlProgressAnimation;
    @Bind(R.id.csbLikedPercentage)
    public CircularSeekBar csbLikedPercentage;
    @Bind(R.id.tvLikedPercentage)
    public TextView tvLikedPercentage;
    @Bind(R.id.coverView)
    public View coverView;

    /**
     * These three are typed as View, so callers can use only generic View methods on them, such as
     * visibility and click listeners.
     */
    @Bind(R.id.lnVotedBottom)
    public View lnVotedBottom;
    @Bind(R.id.tvComment)
    public View tvComment;
    @Bind(R.id.tvShare)
    public View tvShare;

    @Bind(R.id.csbLikedPercentageBottom)
    public CircularSeekBar csbLikedPercentageBottom;
    @Bind(R.id.tvLikedPercentageBottom)
    public TextView tvLikedPercentageBottom;
    @Bind(R.id.tvVotes)
    public TextView tvVotes;

    public NewsFeedVotedHolder(View itemView) {
        super(itemView);
        // Binding happens in the constructor, so every field is ready as soon as the holder
        // exists.
        ButterKnife.bind(this, itemView);
    }
}

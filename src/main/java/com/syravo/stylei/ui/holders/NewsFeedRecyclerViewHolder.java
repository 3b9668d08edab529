/*
 * A feed card holder that exposes two voting buttons, two circular seek bars, an overlay and a
 * see-all row through bound fields. It also carries a FeedAdapter.ExpandedAlbum listener that is
 * set from outside.
 */
package com.syravo.stylei.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.view.CircularSeekBar;

import unnamed.FeedAdapter;
import unnamed.StackItemViewHolder;

public class NewsFeedRecyclerViewHolder extends StackItemViewHolder {
    /**
     * Bound fields stay public because the binder class assigns them directly.
     */
    @Bind(R.id.csbNo)
    public CircularSeekBar csbNo;
    @Bind(R.id.csbYes)
    public CircularSeekBar csbYes;
    @Bind(R.id.buttonVotingNo)
    public View buttonVotingNo;
    @Bind(R.id.buttonVotingYes)
    public View buttonVotingYes;
    @Bind(R.id.overlayView)
    public View overlayView;
    @Bind(R.id.tvSeeAll)
    public TextView tvSeeAll;
    @Bind(R.id.ivSeeAll)
    public ImageView ivSeeAll;

    private FeedAdapter.ExpandedAlbum listener;

    public void setListener(FeedAdapter.ExpandedAlbum listener) {
        // Stored without checks; null is accepted, and getListener simply returns it.
        this.listener = listener;
    }

    public FeedAdapter.ExpandedAlbum getListener() {
        return listener;
    }

    public NewsFeedRecyclerViewHolder(View itemView) {
        super(itemView);
        // Fills every @Bind field from itemView, and fails if any required view is missing.
        ButterKnife.bind(this, itemView);
    }
}

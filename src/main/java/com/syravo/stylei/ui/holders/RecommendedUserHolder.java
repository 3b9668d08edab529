/*
 * A RecyclerView row holder for a recommended user. It exposes the avatar, cancel and follow
 * controls, the user name, a horizontal list and the info block as bound fields.
 */
package com.syravo.stylei.ui.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;

import it.sephiroth.android.library.widget.HListView;

public class RecommendedUserHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.ivAvatar)
    public ImageView ivAvatar;
    @Bind(R.id.ivCancel)
    public ImageView ivCancel;
    @Bind(R.id.tvFollow)
    public TextView tvFollow;
    @Bind(R.id.tvUserName)
    public TextView tvUserName;
    @Bind(R.id.hListView)
    public HListView hListView;
    @Bind(R.id.rlUserInfo)
    public RelativeLayout rlUserInfo;

    public RecommendedUserHolder(View itemView) {
        super(itemView);
        // super rejects a null itemView, and binding then fills all six fields from it.
        ButterKnife.bind(this, itemView);
    }
}

/*
 * Binds the six views of a RecommendedUserHolder by id, casting each to its field type, and nulls
 * all six on unbind.
 */
package com.syravo.stylei.ui.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.syravo.stylei.R;

public class RecommendedUserHolder$$ViewBinder<T extends RecommendedUserHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every field here goes through castView, since none is declared as plain View. A widget
        // of the wrong class fails with the quoted field name.
        view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.ivCancel, "field 'ivCancel'");
        target.ivCancel = finder.castView(view, R.id.ivCancel, "field 'ivCancel'");
        view = finder.findRequiredView(source, R.id.tvFollow, "field 'tvFollow'");
        target.tvFollow = finder.castView(view, R.id.tvFollow, "field 'tvFollow'");
        view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
        target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
        view = finder.findRequiredView(source, R.id.hListView, "field 'hListView'");
        // For this cast to succeed, hListView must be the HListView widget from the it.sephiroth
        // library.
        target.hListView = finder.castView(view, R.id.hListView, "field 'hListView'");
        view = finder.findRequiredView(source, R.id.rlUserInfo, "field 'rlUserInfo'");
        target.rlUserInfo = finder.castView(view, R.id.rlUserInfo, "field 'rlUserInfo'");

    }

    @Override
    public void unbind(T target) {
        // Clears the same six fields, in the order bind set them.
        target.ivAvatar = null;
        target.ivCancel = null;
        target.tvFollow = null;
        target.tvUserName = null;
        target.hListView = null;
        target.rlUserInfo = null;
    }
}

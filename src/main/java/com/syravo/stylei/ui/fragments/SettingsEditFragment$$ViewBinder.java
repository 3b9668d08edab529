/*
 * Binds and clears the two annotated CustomMultiView fields of SettingsEditFragment. bind raises
 * an error naming the quoted field when an id is missing or a view has another class, and unbind
 * nulls both fields.
 */
package com.syravo.stylei.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.view.CustomMultiView;

public class SettingsEditFragment$$ViewBinder<T extends SettingsEditFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.cmvDateOfBirth, "field 'cmvDateOfBirth'");
        target.cmvDateOfBirth = (CustomMultiView) finder.castView(view, R.id.cmvDateOfBirth, "field 'cmvDateOfBirth'");
        view = (View) finder.findRequiredView(source, R.id.cmvGender, "field 'cmvGender'");
        target.cmvGender = (CustomMultiView) finder.castView(view, R.id.cmvGender, "field 'cmvGender'");
    }

    @Override
    public void unbind(T target) {
        target.cmvDateOfBirth = null;
        target.cmvGender = null;
    }
}

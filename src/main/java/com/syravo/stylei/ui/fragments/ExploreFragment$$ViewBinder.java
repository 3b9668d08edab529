/*
 * Connects ExploreFragment's tab header, cancel button and search field fields to views. bind
 * looks up each required view by numeric id through the Finder, casts it and stores it in the
 * target. unbind sets the same three fields back to null. The quoted names describe the field in
 * the error raised when a view is missing.
 */
package com.syravo.stylei.ui.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ExploreFragment$$ViewBinder<T extends com.syravo.stylei.ui.fragments.ExploreFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    target.tabViewExplore = finder.castView((View) finder.findRequiredView(source, 2131689753, "field 'tabViewExplore'"), 2131689753, "field 'tabViewExplore'");
    target.btnCancel = finder.castView((View) finder.findRequiredView(source, 2131689618, "field 'btnCancel'"), 2131689618, "field 'btnCancel'");
    target.etActionBarExplore = finder.castView((View) finder.findRequiredView(source, 2131689617, "field 'etActionBarExplore'"), 2131689617, "field 'etActionBarExplore'");
  }

  @Override public void unbind(T target) {
    target.tabViewExplore = null;
    target.btnCancel = null;
    target.etActionBarExplore = null;
  }
}

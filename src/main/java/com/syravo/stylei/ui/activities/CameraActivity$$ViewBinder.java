/*
 * Binds CameraActivity's pager and tab strip by numeric id from its content view, so it must run
 * after setContentView, and nulls both fields on unbind; a missing view makes bind throw.
 */
package com.syravo.stylei.ui.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.syravo.stylei.ui.view.TabView;

// Generated code from Butter Knife. Do not modify!
public class CameraActivity$$ViewBinder<T extends CameraActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689651, "field 'viewPager'");
    // castView casts the found view to the field's declared type.
    target.viewPager = finder.castView(view, 2131689651, "field 'viewPager'");
    view = finder.findRequiredView(source, 2131689663, "field 'tabView'");
    target.tabView = finder.castView(view, 2131689663, "field 'tabView'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabView = null;
  }
}

/*
 * Connects CameraFragment's three button fields to views. bind looks up each required view by
 * numeric id through the Finder, casts it and stores it in the target's field. unbind clears the
 * same fields. The quoted field names describe the target in the error raised when a view is
 * missing.
 */
package com.syravo.stylei.ui.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class CameraFragment$$ViewBinder<T extends com.syravo.stylei.ui.fragments.CameraFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    target.buttonCameraClick = finder.castView((View) finder.findRequiredView(source, 2131689732, "field 'buttonCameraClick'"), 2131689732, "field 'buttonCameraClick'");
    target.ibCameraFlash = finder.castView((View) finder.findRequiredView(source, 2131689730, "field 'ibCameraFlash'"), 2131689730, "field 'ibCameraFlash'");
    target.ibCameraReverse = finder.castView((View) finder.findRequiredView(source, 2131689731, "field 'ibCameraReverse'"), 2131689731, "field 'ibCameraReverse'");
  }

  @Override public void unbind(T target) {
    target.buttonCameraClick = null;
    target.ibCameraFlash = null;
    target.ibCameraReverse = null;
  }
}

/*
 * Wires a GalleryAdapter.ImageHolder's three view fields to views found by numeric id under its
 * item view, and sets them back to null in unbind.
 */
package com.syravo.stylei.presenter.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class GalleryAdapter$ImageHolder$$ViewBinder<T extends GalleryAdapter.ImageHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if no view with this id exists under source; the quoted field name
    // only labels that error.
    view = finder.findRequiredView(source, 2131689939, "field 'imageView'");
    target.imageView = finder.castView(view, 2131689939, "field 'imageView'");
    view = finder.findRequiredView(source, 2131689941, "field 'check'");
    target.check = view;
    view = finder.findRequiredView(source, 2131689940, "field 'frame'");
    target.frame = view;
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.check = null;
    target.frame = null;
  }
}

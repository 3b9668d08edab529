/*
 * Links a GalleryFragment's recyclerView field to the list view in its layout on bind, and clears
 * that field again on unbind.
 */
package com.syravo.stylei.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class GalleryFragment$$ViewBinder<T extends GalleryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the source lacks this id, so the field
    // is never left null after bind.
    view = finder.findRequiredView(source, 2131689767, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131689767, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}

/*
 * Binds a GoogleImagesFragment's result grid, search field and search button from the given
 * source, and routes button clicks to the fragment's onSearchButtonClick. unbind clears all three
 * fields.
 */
package com.syravo.stylei.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GoogleImagesFragment$$ViewBinder<T extends GoogleImagesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689767, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131689767, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131689766, "field 'etSearch'");
    target.etSearch = finder.castView(view, 2131689766, "field 'etSearch'");
    view = finder.findRequiredView(source, 2131689765, "field 'btnSearch' and method 'onSearchButtonClick'");
    target.btnSearch = finder.castView(view, 2131689765, "field 'btnSearch'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // starts only one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onSearchButtonClick();
      }
    });
  }

  /**
   * Only the fragment's references are dropped; the click listener stays on the button view
   * itself.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.etSearch = null;
    target.btnSearch = null;
  }
}

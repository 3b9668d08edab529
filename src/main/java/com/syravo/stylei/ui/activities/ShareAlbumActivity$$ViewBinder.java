/*
 * Connects ShareAlbumActivity's layout to the activity. bind looks up each view by its resource id
 * in source, stores the description text view and the collage image view in the target's fields,
 * and attaches click listeners to five more views that forward to the target's handler methods.
 * unbind clears only the two stored fields, and the click listeners stay on their views.
 */
package com.syravo.stylei.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ShareAlbumActivity$$ViewBinder<T extends ShareAlbumActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail
   * with the quoted description naming the field or method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689843, "field 'tvAlbumDescription'");
    target.tvAlbumDescription = finder.<TextView>castView(view, 2131689843, "field 'tvAlbumDescription'");
    view = finder.findRequiredView(source, 2131689658, "field 'ivAlbumCollage'");
    target.ivAlbumCollage = finder.<ImageView>castView(view, 2131689658, "field 'ivAlbumCollage'");
    view = finder.findRequiredView(source, 2131689659, "method 'onCopyLinkClick'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a burst of
    // rapid taps does not fire the handler repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCopyLinkClick();
      }
    });
    view = finder.findRequiredView(source, 2131689662, "method 'onMoreClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onMoreClick();
      }
    });
    view = finder.findRequiredView(source, 2131689657, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCancelClick();
      }
    });
    view = finder.findRequiredView(source, 2131689660, "method 'onFacebookClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFacebookClick();
      }
    });
    view = finder.findRequiredView(source, 2131689661, "method 'onTwitterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onTwitterClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvAlbumDescription = null;
    target.ivAlbumCollage = null;
  }
}

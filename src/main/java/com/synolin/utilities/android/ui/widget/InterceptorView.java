/*
 * A clickable view that consumes touches, except where they land on registered views, which
 * receive the event instead. Views are added to and removed from a weakly held exclusion list, and
 * onTouchEvent tests each touch against their on-screen hit rectangles with checkViewHitRect.
 */
package com.synolin.utilities.android.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InterceptorView extends View {

    /**
     * Weak references let registered views be garbage-collected; cleared entries are skipped on
     * touch and dropped on removal.
     */
    private final List<WeakReference<View>> mExclusionViews = new ArrayList<>();
    private final MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();

    public InterceptorView(Context context) {
        this(context, null);
    }

    public InterceptorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Being clickable makes the default handling consume touches that hit no exclusion view.
        setClickable(true);
    }

    public void addExclusiveViewArea(final View view) {
        if (view != null) {
            mExclusionViews.add(mExclusionViews.size(), new WeakReference<View>(view));
        }
    }

    public void removeExclusiveViewArea(final View view) {
        if (view != null) {
            final int id = view.getId();
            // Matches are collected first and removed afterwards, because removing during
            // iteration would throw ConcurrentModificationException. Entries match by id, so every
            // registered view that shares the given view's id is removed.
            final List<WeakReference<View>> forDelete = new ArrayList<>(mExclusionViews.size());
            for (final WeakReference<View> exclusiveView: mExclusionViews) {
                final View testView = exclusiveView.get();
                if (testView == null || testView.getId() == id) {
                    forDelete.add(exclusiveView);
                }
            }
            mExclusionViews.removeAll(forDelete);
        }
    }

    private boolean checkViewHitRect(final View aview, int totalX, int totalY) {
        final int[] location = new int[2];
        aview.getLocationOnScreen(location);
        final Rect fromRect = new Rect();
        aview.getHitRect(fromRect);
        // The hit rect is in parent coordinates; it is moved to the origin and then to the view's
        // screen position, keeping its size.
        fromRect.offset(-fromRect.left, -fromRect.top);
        fromRect.offset(location[0], location[1]);
        getLocationOnScreen(location);
        // Example: a target at screen (100, 200) with a 50 x 40 hit rect gives (100, 200)-(150,
        // 240); with this view at (0, 80), a touch at (120, 150) becomes (120, 230) and hits.
        return fromRect.contains(totalX + location[0], totalY + location[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && isClickable()) {
            final int index = event.getActionIndex();
            event.getPointerCoords(index, pointerCoords);
            final int mX = Math.round(pointerCoords.x);
            final int mY = Math.round(pointerCoords.y);
            for (final WeakReference<View> viewReference : mExclusionViews) {
                View targetView = viewReference.get();
                // The first hit, in registration order, gets the event unchanged, with coordinates
                // still relative to this view; returning false leaves it unconsumed here.
                if (targetView != null && checkViewHitRect(targetView, mX, mY)) {
                    targetView.dispatchTouchEvent(event);
                    return false;
                }
            }

            return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }
}

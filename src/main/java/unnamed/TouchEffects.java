/*
 * Three ways to render a row that ItemTouchHelper is dragging or swiping. The visibility effect
 * hides the real view and repaints it on the canvas at the touch offset, and the translation
 * effect moves the view itself. The elevation effect also lifts the active view above its
 * siblings, keeping its old elevation in a view tag until clearView restores it.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

import com.syravo.stylei.R;

/**
 * ItemTouchUIUtil implementations keyed to ItemTouchHelper action states.
 */
class TouchEffects {
    static class VisibilityTouchEffect implements ItemTouchUIUtil {

        /**
         * save and restore wrap the translate so that later drawing on the same canvas is not
         * shifted; drawChild is given a drawing time of 0.
         */
        private void drawTranslatedChild(Canvas canvas, RecyclerView parent, View child, float dX, float dY) {
            canvas.save();
            canvas.translate(dX, dY);
            parent.drawChild(canvas, child, 0);
            canvas.restore();
        }

        @Override
        public void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelected(View view) {
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // While dragging, the row is painted in onDrawOver, after the other items, so it
            // appears on top; in other states it is painted in onDraw, beneath them.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                drawTranslatedChild(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                drawTranslatedChild(c, recyclerView, view, dX, dY);
            }
        }
    }

    static class TranslationTouchEffect implements ItemTouchUIUtil {
        @Override
        public void clearView(View view) {
            ViewCompat.setTranslationX(view, 0);
            ViewCompat.setTranslationY(view, 0);
        }

        @Override
        public void onSelected(View view) {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The view itself moves, so the canvas goes unused; the offset stays until clearView
            // sets it back to 0.
            ViewCompat.setTranslationX(view, dX);
            ViewCompat.setTranslationY(view, dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        }
    }

    static class ElevationTouchEffect extends TranslationTouchEffect {
        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The tag doubles as a raised flag: only the first active frame saves the old
            // elevation and lifts the view. For example, siblings at 2 and 4 lift it to 5 with 2
            // saved, and later frames skip while the tag is set.
            if (isCurrentlyActive && view.getTag(R.id.view_holder_saved_state) == null) {
                final Float currentElevation = ViewCompat.getElevation(view);
                ViewCompat.setElevation(view, 1 + findMaxElevation(recyclerView, view));
                view.setTag(R.id.view_holder_saved_state, currentElevation);
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Skips the dragged view so its raised value is not counted, and starts at 0, so the
         * caller's result is at least 1. Only currently attached children are checked.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            final int childCount = recyclerView.getChildCount();
            float max = 0;
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            Object tag = view.getTag(R.id.view_holder_saved_state);
            // A tag that is not a Float is dropped without restoring anything; the tag is cleared
            // either way before the translation is reset.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.view_holder_saved_state, null);
            super.clearView(view);
        }
    }
}

package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * Stand-in for the feed's modified ItemTouchHelper (not served): the support library's
 * ItemTouchHelper, plus a swipe started from code and a way to hand a swiped row back to the
 * helper when it stays in the list.
 */
public class SwipeTouchHelper extends ItemTouchHelper {
    private final SwipeCallback callback;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder swiping;
    private float swipeDx;

    public SwipeTouchHelper(SwipeCallback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * The swipe callback: ItemTouchHelper's SimpleCallback with the drag and swipe directions.
     */
    public abstract static class SwipeCallback extends ItemTouchHelper.SimpleCallback {
        public SwipeCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Swipes the row out to the left or right as a finger would, drawing it through the
     * callback's onChildDraw, then reports the swipe to onSwiped (LEFT or RIGHT). A row that is
     * already being swiped from code is left alone.
     */
    public void swipe(final RecyclerView.ViewHolder holder, boolean left) {
        if (recyclerView == null || swiping != null || holder == null) {
            return;
        }
        final int direction = left ? LEFT : RIGHT;
        final float target = (left ? -1 : 1) * recyclerView.getWidth();
        swiping = holder;
        swipeDx = 0;
        ValueAnimator animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(callback.getAnimationDuration(recyclerView, ANIMATION_TYPE_SWIPE_SUCCESS, target, 0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                swipeDx = (Float) animation.getAnimatedValue();
                recyclerView.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                swiping = null;
                callback.onSwiped(holder, direction);
            }
        });
        animator.start();
    }

    /**
     * Hands back a swiped row that stays in the list: the helper clears it now, as it would when
     * the row left the list, so the row can be swiped again.
     */
    public void trackSwipedView(View view) {
        onChildViewDetachedFromWindow(view);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.ViewHolder holder = swiping;
        if (holder != null) {
            int save = c.save();
            callback.onChildDraw(c, parent, holder, swipeDx, 0, ACTION_STATE_SWIPE, false);
            c.restoreToCount(save);
        }
    }
}

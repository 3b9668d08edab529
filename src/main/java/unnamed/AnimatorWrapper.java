/*
 * Implements ValueAnimation.Backend by forwarding every call to one platform ValueAnimator held
 * for the lifetime of the wrapper. Each listener added is wrapped in a new platform listener, so
 * adding the same listener twice makes it fire twice.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

class AnimatorWrapper extends ValueAnimation.Backend {
    final ValueAnimator animator = new ValueAnimator();

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator value) {
        animator.setInterpolator(value);
    }

    @Override
    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener receives no value and must read it back through the getAnimated
                // methods.
                listener.onAnimationUpdate();
            }
        });
    }

    @Override
    public void addListener(final StateListener listener) {
        // Start events are dropped, and only end and cancel are forwarded. The platform animator
        // reports cancel and then end on a cancelled run, so both listener methods fire.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }
        });
    }

    @Override
    public void setIntValues(int start, int end) {
        animator.setIntValues(start, end);
    }

    @Override
    public int getAnimatedIntValue() {
        // Unboxes an Integer, so this only works after setIntValues. Float values throw
        // ClassCastException here.
        return (int) animator.getAnimatedValue();
    }

    @Override
    public void setFloatValues(float start, float end) {
        animator.setFloatValues(start, end);
    }

    @Override
    public float getAnimatedFloatValue() {
        return (float) animator.getAnimatedValue();
    }

    @Override
    public void setDuration(int dur) {
        // The int duration is widened to the long the platform expects.
        animator.setDuration(dur);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }
}

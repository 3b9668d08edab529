package com.synolin.utilities.android.ui.holders;

import android.app.Activity;
import android.view.View;

/**
 * ViewHolder, which present ability for listening user clicks on button.
 * @param <T>
 */
public abstract class ActionBarHolderBase<T extends Activity> extends ViewHolderBase {
    /**
     * Null object, so onClick never checks the listener; passing null to the setter restores it.
     */
    private static final OnActionButtonPressedListener ACTION_BUTTON_PRESSED_LISTENER_STUB = new OnActionButtonPressedListener() {
        @Override
        public void actionButtonClick(View button, int viewId) {

        }
    };

    protected OnActionButtonPressedListener actionButtonPressedListener = ACTION_BUTTON_PRESSED_LISTENER_STUB;

    protected final T hostActivity;

    protected ActionBarHolderBase(T hostActivity, View view) {
        super(view);
        this.hostActivity = hostActivity;
    }

    public void setActionButtonPressedListener(OnActionButtonPressedListener listener) {
        actionButtonPressedListener = listener != null ? listener : ACTION_BUTTON_PRESSED_LISTENER_STUB;
    }

    /**
     * Inner class, so it reads the holder's current listener at click time; a listener set later
     * still applies to existing click listeners.
     */
    public abstract class ClickListener implements View.OnClickListener {
        protected ClickListener() {}

        protected abstract void doOnClick(View view);

        @Override
        public void onClick(final View button) {
            // The subclass action runs before the listener is told, with the button's own id.
            doOnClick(button);
            actionButtonPressedListener.actionButtonClick(button, button.getId());
        }
    }

    /**
     * Listener of events on button, which holding by holder.
     */
    public static interface OnActionButtonPressedListener {
        /**
         * Called, when user press on action button in holder, who hosted this listener.
         * @param button - view of action button.
         * @param viewId - Id of action button.
         */
        void actionButtonClick(View button, int viewId);
    }
}

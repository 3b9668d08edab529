/*
 * Lets an EditText ask a listener about each key event before the input method handles it.
 * onKeyPreIme calls the listener first and, through the short-circuiting ||, runs action, the
 * widget's own handling, only when the listener returns false. Otherwise it returns true without
 * calling action. No style attributes are read.
 */
package com.synolin.utilities.android.ui.widget.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.synolin.utilities.android.util.CommonUtils;

public class ImeAwareExtension extends WidgetExtension<EditText> {
    // region Events

    public interface OnPreImeEventListener {
        boolean onPreImeEvent(int keyCode, KeyEvent event);
    }

    /**
     * Returns false, so while no listener is set every event falls through to action.
     */
    private static final OnPreImeEventListener PRE_IME_EVENT_LISTENER_STUB
            = new OnPreImeEventListener() {
        @Override
        public boolean onPreImeEvent(int keyCode, KeyEvent event) {
            return false;
        }
    };

    private OnPreImeEventListener mPreImeEventListener = PRE_IME_EVENT_LISTENER_STUB;

    public void setOnPreImeEventListener(OnPreImeEventListener listener) {
        // Passing null restores the stub, which keeps onKeyPreIme from dereferencing a null
        // listener.
        mPreImeEventListener = listener == null ? PRE_IME_EVENT_LISTENER_STUB : listener;
    }

    // endregion

    public ImeAwareExtension(EditText target) {
        super(target);
    }

    @Override
    public void initStyleable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    // region Overrides

    public boolean onKeyPreIme(int keyCode, KeyEvent event,
                               CommonUtils.Function2<Integer, KeyEvent, Boolean> action) {
        // process extension's listeners and fallback to super implementation
        return
                mPreImeEventListener.onPreImeEvent(keyCode, event) ||
                        action.call(keyCode, event);
    }

    // endregion
}

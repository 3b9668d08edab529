/*
 * Shows a title-less, non-cancelable dialog with a message line and one text field. It is
 * configured through setters whose values onCreateDialog reads once, so they must be called before
 * the dialog is created. In username or email mode, a text watcher checks each edit locally and
 * then schedules a server check 300 ms later on the application's UI-thread handler. Each mode
 * cancels its own pending check through a token before scheduling a new one. The result appears as
 * a right-hand drawable and is stored in the field's tag, either a message string or null. Confirm
 * and cancel hide the keyboard and hand control to the input or dismiss listener; neither closes
 * the dialog itself.
 */
package com.syravo.stylei.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.requests.CheckEmailRequest;
import com.syravo.stylei.model.requests.CheckUsernameRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.NetworkUtils;

public class InputDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface InputListener {
        void onInput(EditText inputField);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private TextView messageView;
    private EditText inputField;
    private String message;
    private int hintResId;
    private int inputType;
    private String initialText;
    private boolean usernameMode = false;
    private boolean emailMode = false;
    /**
     * The tokens mark the posted check runnables, so removeCallbacksAndMessages cancels only that
     * mode's pending check and leaves other work on the shared handler alone. Because they are
     * static, every instance shares them.
     */
    private static final Object usernameToken = new Object();
    private static final Object emailToken = new Object();

    private TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Offline, the icon is cleared and the method returns before touching the tag, so the
            // tag keeps whatever the previous edit left.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                return;
            }
            /* As the user writes, show whether the username is acceptable.
             * The field's tag holds the error message, or null when valid.
             */
            if (s.length() == 0) {
                inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                inputField.setTag(getActivity().getString(R.string.error_input_required));
                return;
            }
            // The integer from R.integer.max_username_length serves as the lower bound. With a
            // value of 3, typing "ab" shows the X icon and the length reason without sending any
            // request.
            int minLength = getActivity().getResources().getInteger(R.integer.max_username_length);
            if (s.length() < minLength) {
                inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.x_icon_black, 0);
                inputField.setTag(getActivity().getString(R.string.reason_username_length));
                return;
            }

            /* If we've made it this far, we need to send a request. */
            StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(usernameToken);

            // Each edit first cancels any pending check (the call just above) and then posts a new
            // one, so a burst of edits sends one request. For example, five keystrokes 100 ms
            // apart produce a single request 300 ms after the last one.
            StyleiApplication.getUiThreadHandler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the field's text when it runs, not the CharSequence
                    // passed to the watcher, so it checks what the field holds once the delay
                    // ends.
                    RestClient.checkLogin(new CheckUsernameRequest(inputField.getText().toString()),
                            new Callback<BaseSuccessResponse>() {
                                @Override
                                public void success(BaseSuccessResponse success, Response response) {
                                    // A successful check marks the username acceptable with a
                                    // checkmark and a null tag. A failure shows the X icon and
                                    // stores the error message built from the Retrofit error.
                                    inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
                                    inputField.setTag(null);

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.x_icon_black, 0);
                                    inputField.setTag(NetworkUtils.getErrorMessage(error));
                                }
                            });
                }
            }, usernameToken, SystemClock.uptimeMillis() + 300);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Offline, the email watcher returns with the icon and tag unchanged from the previous
            // edit.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                return;
            }
            if (s.length() == 0) {
                inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                inputField.setTag(getActivity().getString(R.string.error_email_required));
                return;
            }
            // Text that does not match Patterns.EMAIL_ADDRESS is rejected locally with the X icon
            // and an invalid-email reason, and no request is scheduled.
            if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.x_icon_black, 0);
                inputField.setTag(getActivity().getString(R.string.reason_email_invalid));
                return;
            }

            // This is the same cancel-then-post scheduling as in username mode. It uses
            // emailToken, so the two modes never cancel each other's checks.
            StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(emailToken);
            StyleiApplication.getUiThreadHandler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    RestClient.checkEmail(new CheckEmailRequest(inputField.getText().toString()),
                            new Callback<BaseSuccessResponse>() {
                                @Override
                                public void success(BaseSuccessResponse success, Response response) {
                                    // Email mode maps the outcomes the other way round from
                                    // username mode. A successful response stores a string
                                    // resource in the tag and shows the X icon, while a failed
                                    // request clears the tag and shows the checkmark.
                                    inputField.setTag(getActivity().getString(2131165483));
                                    inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.x_icon_black, 0);

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    inputField.setTag(null);
                                    inputField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
                                }
                            });
                }
            }, emailToken, SystemClock.uptimeMillis() + 300);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /* No-op defaults so the listeners can be called without a null check. */
    private InputListener inputListener = new InputListener() {
        @Override
        public void onInput(EditText view) {
        }
    };

    private DismissListener dismissListener = new DismissListener() {
        @Override
        public void onDismiss() {
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The dialog_back layout supplies the confirm and cancel buttons, the message view and the
        // input field used here.
        dialog.setContentView(R.layout.dialog_back);
        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        inputField = (EditText) dialog.findViewById(R.id.input_field);
        messageView = (TextView) dialog.findViewById(R.id.message);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // With cancelable off, only the button handlers, through the listeners, can lead to the
        // dialog closing.
        setCancelable(false);

        // Zero means unset for both the hint and the input type, so the layout defaults stay.
        if (hintResId != 0) {
            inputField.setHint(hintResId);
        }
        if (inputType != 0) {
            inputField.setInputType(inputType);
        }
        // Username mode takes precedence when both flags are set, so at most one watcher is
        // attached.
        if (usernameMode) {
            inputField.addTextChangedListener(usernameWatcher);
        } else if (emailMode) {
            inputField.addTextChangedListener(emailWatcher);
        }
        // setText runs after the watcher is attached, so the initial text, even an empty one, goes
        // through the watcher right away. When online, an empty text puts the required message in
        // the tag.
        inputField.setText(initialText);
        // Moves the cursor to the end of the initial text.
        inputField.setSelection(inputField.length());
        inputField.requestFocus();
        // A null or empty message is shown as an empty string.
        message = TextUtils.isEmpty(message) ? "" : message;
        messageView.setText(message);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applying the message on resume means a setMessage call made after creation appears
        // the next time the fragment resumes.
        message = TextUtils.isEmpty(message) ? "" : message;
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        // With the no-op default listeners, a tap only hides the keyboard. A caller that wants the
        // dialog closed must dismiss it from its listener.
        switch (v.getId()) {
            case R.id.cancel_button:
                hideKeyboard(inputField);
                dismissListener.onDismiss();
                break;
            case R.id.confirm_button:
                hideKeyboard(inputField);
                inputListener.onInput(inputField);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses, so it is not left open while the
        // dialog is in the background.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputField.requestFocus();
        inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputField.clearFocus();
    }

    /**
     * Call before showing this as a dialog with the source string
     *
     * @param message The message shown above the text field
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Call before showing this as a dialog indicating whether
     * or not it should operate in email mode
     */
    public void setEmailMode(boolean emailMode) {
        this.emailMode = emailMode;
    }


    /**
     * Call before showing this as a dialog with the hint string
     *
     * @param resid The resource ID of the hint text
     */
    public void setHint(int resid) {
        this.hintResId = resid;
    }

    /**
     * Call before showing this as a dialog with the initial text string
     *
     * @param text The initial text to populate the text field with
     */
    public void setInitialText(String text) {
        this.initialText = text;
    }

    /**
     * Call before showing this as a dialog with the input type int
     * as defined by InputType
     *
     * @param type The input type for the text field
     */
    public void setInputType(int type) {
        this.inputType = type;
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        view.clearFocus();
    }

    /**
     * This replaces the no-op default. The callback gets the EditText itself, so it can read both
     * the text and the tag set by the watchers.
     */
    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}

/*
 * Shows a non-cancelable dialog with a message, one edit field and confirm and cancel buttons, and
 * reports the button pressed through replaceable listeners. Optional username or email validation
 * attaches a text watcher that marks the field with an error or check icon and stores the error
 * text in its tag, with null meaning valid. Server checks wait 300 ms after typing and use the
 * field's text at that moment. The message, hint and validation setters only matter before
 * onCreate, which reads them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.requests.CheckEmailRequest;
import com.syravo.stylei.model.requests.CheckUsernameRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TextInputDialog extends Dialog implements View.OnClickListener {
	private EditText editText;
	private TextView messageView;
	private String message;
	private int hintResource;
	private int inputType;
	private String initialText;
	private boolean usernameValidation = false;
	private boolean emailValidation = false;
	/**
	 * These tokens are static and so shared by all dialogs; a new keystroke cancels any queued
	 * check of the same kind, even one from another dialog instance.
	 */
	private static final Object usernameToken = new Object();
	private static final Object emailToken = new Object();

	/**
	 * Writes results straight to the edit text, with the icon on the right and the error text in
	 * the tag.
	 */
	private TextWatcher usernameWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onTextChanged(final CharSequence s, int start, int before, int count) {
			// No network clears the icon but leaves the previous tag. Empty text clears the icon
			// and stores the hint as the error.
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else if (s.length() == 0) {
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				editText.setTag(getContext().getString(R.string.enter_username_hint));
			} else if (s.length() < getContext().getResources().getInteger(R.integer.username_min_length)) {
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error_icon, 0);
				editText.setTag(getContext().getString(R.string.too_short));
			} else {
				// Debounce the server check until typing pauses
				StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(usernameToken);
				StyleiApplication.getUiThreadHandler().postAtTime(new Runnable() {
					@Override
					public void run() {
						// The request reads the field when the runnable runs, not the s captured
						// at the keystroke, so it sends the latest text.
						RestClient.checkLogin(new CheckUsernameRequest(editText.getText().toString()),
								new Callback<BaseSuccessResponse>() {
									@Override
									public void success(BaseSuccessResponse baseSuccessResponse, Response response) {
										handleSuccess(baseSuccessResponse, response);
									}

									// A successful response marks the field valid with a check
									// mark and no tag.
									public void handleSuccess(BaseSuccessResponse baseSuccessResponse, Response response) {
										editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
										editText.setTag(null);
									}

									@Override
									public void failure(RetrofitError error) {
										// Any failure shows the error icon with the message
										// NetworkUtils.getErrorMessage returns for the error.
										editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error_icon, 0);
										editText.setTag(NetworkUtils.getErrorMessage(error));
									}
								});
					}
				}, usernameToken, SystemClock.uptimeMillis() + 300);
			}
		}
	};
	private TextWatcher emailWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, int start, int before, int count) {
			// Without a network the email watcher changes nothing, unlike the username watcher,
			// which clears the icon.
			if (NetworkUtils.isNetworkAvailable(getContext())) {
				if (s.length() == 0) {
					editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					editText.setTag(getContext().getString(R.string.enter_mail));
				} else if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
					editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error_icon, 0);
					editText.setTag(getContext().getString(R.string.email_hint_invalid_mail));
				} else {
					StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(emailToken);
					StyleiApplication.getUiThreadHandler().postAtTime(new Runnable() {
						@Override
						public void run() {
							RestClient.checkEmail(new CheckEmailRequest(editText.getText().toString()),
									new Callback<BaseSuccessResponse>() {
										// A successful check means the address is already registered
										@Override
										public void success(BaseSuccessResponse baseSuccessResponse, Response response) {
											handleSuccess(baseSuccessResponse, response);
										}

										public void handleSuccess(BaseSuccessResponse baseSuccessResponse, Response response) {
											editText.setTag(getContext().getString(R.string.email_hint_is_taken));
											editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error_icon, 0);
										}

										@Override
										public void failure(RetrofitError error) {
											// A failed check is read as the address being free, so
											// the field is marked valid.
											editText.setTag(null);
											editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
										}
									});
						}
					}, emailToken, SystemClock.uptimeMillis() + 300);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public TextInputDialog(Context context) {
		super(context);
	}

	public void setUsernameValidation(boolean usernameValidation) {
		this.usernameValidation = usernameValidation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// requestFeature must come before setContentView; the soft keyboard is asked to show when
		// the dialog appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.text_input_dialog);

		Button confirmButton = (Button) findViewById(R.id.btnConfirm);
		Button cancel = (Button) findViewById(R.id.btnCancel);
		editText = (EditText) findViewById(R.id.editText);
		messageView = (TextView) findViewById(R.id.messageView);

		confirmButton.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// Back presses and outside taps don't close the dialog; only the buttons act, and onClick
		// doesn't dismiss it.
		setCancelable(false);

		// Zero for the hint or the input type keeps the layout's own value.
		if (hintResource != 0) {
			editText.setHint(hintResource);
		}
		if (inputType != 0) {
			editText.setInputType(inputType);
		}
		// Username validation wins when both flags are set.
		if (usernameValidation) {
			editText.addTextChangedListener(usernameWatcher);
		} else if (emailValidation) {
			editText.addTextChangedListener(emailWatcher);
		}
		// The text is set after the watcher is attached, so the initial text is validated at once;
		// the cursor then goes to its end.
		editText.setText(initialText);
		editText.setSelection(editText.length());
		editText.requestFocus();

		message = TextUtils.isEmpty(message) ? "" : message;

		messageView.setText(message);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before the listener runs; dismissing the dialog is left to the
		// listener.
		switch (v.getId()) {
			case R.id.btnConfirm: {
				hideKeyboard(editText);
				confirmListener.onConfirm(editText);
				break;
			}
			case R.id.btnCancel: {
				hideKeyboard(editText);
				cancelListener.onCancel();
				break;
			}
		}
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setHintResource(int hintResource) {
		this.hintResource = hintResource;
	}

	/**
	 * Hides the keyboard through the field's window token, then clears focus so the cursor leaves
	 * the field.
	 */
	private void hideKeyboard(View v) {
		InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		v.clearFocus();
	}

	/**
	 * No-op defaults let onClick call the listeners without null checks; the setters must not be
	 * given null.
	 */
	private ConfirmListener confirmListener = new ConfirmListener() {
		@Override
		public void onConfirm(EditText text) {

		}
	};
	private CancelListener cancelListener = new CancelListener() {
		@Override
		public void onCancel() {

		}
	};

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public interface ConfirmListener {
		void onConfirm(EditText text);
	}

	public interface CancelListener {
		void onCancel();
	}
}

/*
 * Validates an email field. Empty or malformed text shows an error right away, while a well-formed
 * address triggers a server email check after 300 ms with no further input. A successful response
 * shows the check mark, and a failure shows the server's error message.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Patterns;
import android.widget.EditText;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.requests.CheckEmailRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmailValidator extends EditTextValidator {
	public EmailValidator(EditText extendable) {
		super(extendable);
	}

	@Override
	public void validate(final CharSequence s) {
		// Cancels the previous queued check first, so only the last edit within 300 ms reaches the
		// server.
		StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(checkToken);
		// With no network nothing changes, so the previous icon and tag stay.
		if (NetworkUtils.isNetworkAvailable(getHostContext())) {
			if (s.length() == 0) {
				showError(getHostContext().getString(R.string.enter_mail));
			} else if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
				showError(getHostContext().getString(R.string.email_hint_invalid_mail));
			} else {
				StyleiApplication.getUiThreadHandler().postAtTime(new Runnable() {
					@Override
					public void run() {
						RestClient.checkEmail(new CheckEmailRequest(getExtendable().getText().toString()),
								new Callback<BaseSuccessResponse>() {
									@Override
									public void success(BaseSuccessResponse baseSuccessResponse, Response response) {
										handleSuccess(baseSuccessResponse, response);
									}

									public void handleSuccess(BaseSuccessResponse baseSuccessResponse, Response response) {
										// The request reads the text when it runs; if the field
										// has been emptied in the meantime, no check mark is
										// shown.
										showValid(getExtendable().length() != 0);
									}

									@Override
									public void failure(RetrofitError error) {
										if (getExtendable().length() == 0) {
											showValid(false);
										} else {
											showError(NetworkUtils.getErrorMessage(error));
										}
									}
								});
					}
				}, checkToken, SystemClock.uptimeMillis() + 300);
			}
		}
	}
	@Override
	protected int getIconResource() {
		return R.drawable.ic_mail;
	}
}

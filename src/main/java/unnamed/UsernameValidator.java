/*
 * Validates a username field. Empty text, or text shorter than the username_min_length integer
 * resource, shows an error at once, and longer text triggers a server login check 300 ms after
 * typing stops. Success shows the check mark; failure shows the server's error message.
 */
package unnamed;

import android.os.SystemClock;
import android.widget.EditText;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.requests.CheckUsernameRequest;
import com.syravo.stylei.model.responses.BaseSuccessResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UsernameValidator extends EditTextValidator {
	public UsernameValidator(EditText extendable) {
		super(extendable);
	}

	@Override
	public void validate(final CharSequence s) {
		// Every edit cancels the queued check first, even an edit that ends in an error, so a
		// check still waiting out the 300 ms delay never fires.
		StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(checkToken);
		// With no network the field keeps its previous icon and tag.
		if (NetworkUtils.isNetworkAvailable(getExtendable().getContext())) {
			if (s.length() == 0) {
				showError(getHostContext().getString(R.string.enter_username_hint));
			} else if (s.length() < getHostContext().getResources().getInteger(R.integer.username_min_length)) {
				showError(getHostContext().getString(R.string.too_short));
			} else {
				StyleiApplication.getUiThreadHandler().postAtTime(new Runnable() {
					@Override
					public void run() {
						RestClient.checkLogin(new CheckUsernameRequest(getExtendable().getText().toString()),
								new Callback<BaseSuccessResponse>() {
									@Override
									public void success(BaseSuccessResponse baseSuccessResponse, Response response) {
										handleSuccess(baseSuccessResponse, response);
									}

									public void handleSuccess(BaseSuccessResponse baseSuccessResponse, Response response) {
										showValid(getExtendable().length() != 0);
									}

									@Override
									public void failure(RetrofitError error) {
										// A field that is empty when the response arrives gets a
										// plain icon rather than the server error.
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
		return R.drawable.ic_user;
	}
}

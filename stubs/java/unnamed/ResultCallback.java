package unnamed;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stand-in for Twitter Kit's callback (not served): a Retrofit callback that hands a success on as
 * a TwitterResult and any failure as a SessionExpiredException.
 */
public abstract class ResultCallback<T> implements Callback<T> {

    public abstract void onSuccess(TwitterResult<T> result);

    public abstract void onFailure(SessionExpiredException exception);

    @Override
    public final void success(T data, Response response) {
        onSuccess(new TwitterResult<>(data, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        onFailure(new SessionExpiredException(error.getMessage(), error));
    }
}

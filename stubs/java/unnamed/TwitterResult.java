package unnamed;

import retrofit.client.Response;

/**
 * Stand-in for Twitter Kit's call result (not served): the parsed data and the HTTP response
 * (null when no call was made).
 */
public class TwitterResult<T> {
    public final T data;
    public final Response response;

    public TwitterResult(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}

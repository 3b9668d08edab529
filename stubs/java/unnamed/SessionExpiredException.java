package unnamed;

/**
 * Stand-in for Twitter Kit's exception type (not served): what a failed Twitter call or
 * authorization hands to ResultCallback.onFailure.
 */
public class SessionExpiredException extends RuntimeException {

    public SessionExpiredException(String message) {
        super(message);
    }

    public SessionExpiredException(String message, Throwable cause) {
        super(message, cause);
    }
}

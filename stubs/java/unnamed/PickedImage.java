package unnamed;

/**
 * Stand-in for Twitter Kit's user session (not served): the user's id and screen name and the
 * OAuth token and secret of the authorization.
 */
public class PickedImage {
    private final AuthToken authToken;
    private final long userId;
    private final String userName;

    public PickedImage(AuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public static class AuthToken {
        public final String token;
        public final String secret;

        public AuthToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }

        /**
         * OAuth 1.0a user tokens carry no expiry; they stay valid until revoked.
         */
        public boolean isExpired() {
            return false;
        }
    }
}

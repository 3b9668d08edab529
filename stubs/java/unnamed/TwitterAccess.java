package unnamed;

/**
 * Stand-in for Twitter Kit's static access to its core (not served): the user session manager and
 * an API client for the active session, both from TwitterClientFactory.
 */
public final class TwitterAccess {

    private TwitterAccess() {
    }

    public static TwitterClientFactory.SessionManager<PickedImage> getSessionManager() {
        return TwitterClientFactory.getInstance().getSessionManager();
    }

    public static TwitterApiClient getApiClient() {
        return TwitterClientFactory.getInstance().getClient(getSessionManager().getActiveSession());
    }
}

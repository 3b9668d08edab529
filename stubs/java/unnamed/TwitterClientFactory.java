package unnamed;

import android.content.Context;

import com.twitter.sdk.android.core.TwitterAuthConfig;

/**
 * Stand-in for Twitter Kit's core object (not served): the user and app session managers and the
 * API clients, which talk to the server named by the setting R.string.settings_twitter_api_url.
 */
public class TwitterClientFactory {
    private static volatile TwitterClientFactory instance;

    private final Context context;
    private final TwitterAuthConfig authConfig;
    private final SessionManager<PickedImage> sessionManager = new SessionManager<>();
    private final SessionManager<PickedImage> appSessionManager = new SessionManager<>();

    private TwitterClientFactory(Context context, TwitterAuthConfig authConfig) {
        this.context = context;
        this.authConfig = authConfig;
    }

    static void init(Context context, TwitterAuthConfig authConfig) {
        instance = new TwitterClientFactory(context, authConfig);
    }

    /**
     * Null until SdkInitializer.init has started the TwitterModule.
     */
    public static TwitterClientFactory getInstance() {
        return instance;
    }

    public SessionManager<PickedImage> getSessionManager() {
        return sessionManager;
    }

    public SessionManager<PickedImage> getAppSessionManager() {
        return appSessionManager;
    }

    /**
     * An API client whose calls carry the given user's session.
     */
    public TwitterApiClient getClient(PickedImage session) {
        return new TwitterApiClient(context, authConfig, session);
    }

    /**
     * Holds the one active session of its kind, in memory.
     */
    public static class SessionManager<T> {
        private volatile T activeSession;

        public T getActiveSession() {
            return activeSession;
        }

        public void setActiveSession(T session) {
            activeSession = session;
        }

        public void clearActiveSession() {
            activeSession = null;
        }
    }
}

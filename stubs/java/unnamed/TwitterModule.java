package unnamed;

import android.content.Context;

import com.twitter.sdk.android.core.TwitterAuthConfig;

/**
 * Stand-in for the Twitter Kit module that Fabric starts (not served): once started by
 * SdkInitializer, TwitterClientFactory.getInstance() holds the app's auth config and sessions.
 */
public class TwitterModule {
    private final TwitterAuthConfig authConfig;

    public TwitterModule(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    void start(Context context) {
        TwitterClientFactory.init(context, authConfig);
    }
}

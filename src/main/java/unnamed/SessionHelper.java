package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad-frequency bookkeeping for the session: how many house ads were shown and when the last one
 * was, kept in the given preferences.
 */
public class SessionHelper {

    private final SharedPreferences preferences;

    public SessionHelper(Context context, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void onAdShown() {
        preferences.edit()
                .putInt("ads_shown_count", preferences.getInt("ads_shown_count", 0) + 1)
                .putLong("ad_shown_at", System.currentTimeMillis())
                .apply();
    }
}

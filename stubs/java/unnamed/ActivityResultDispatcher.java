package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.syravo.stylei.R;

import java.util.UUID;

/**
 * Stand-in for Twitter Kit's login client (not served; a sign-in service is not rebuilt here).
 * authorize opens no Twitter screen: it makes the user session at once, for the account the
 * settings R.string.settings_twitter_user_id and R.string.settings_twitter_user_name name, with a token and secret
 * made on this machine, makes it the active session and hands it to the callback.
 */
public class ActivityResultDispatcher {

    public void authorize(Activity activity, ResultCallback<PickedImage> callback) {
        PickedImage session = new PickedImage(
                new PickedImage.AuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()),
                Long.parseLong(activity.getString(R.string.settings_twitter_user_id)),
                activity.getString(R.string.settings_twitter_user_name));
        TwitterClientFactory.getInstance().getSessionManager().setActiveSession(session);
        callback.onSuccess(new TwitterResult<>(session, null));
    }

    /**
     * authorize starts no activity, so no result belongs to this client; results are left to the
     * other handlers the callers pass them to.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

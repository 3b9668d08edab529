package unnamed;

import android.app.Activity;

import com.synolin.utilities.android.util.TwoParamsCallback;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Socials;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a Twitter authorization into the app's social profile: a Profile whose one social entry
 * carries the Twitter user id, screen name and the session's token and secret, handed on as
 * ("twitter", profile). A failed authorization goes to onError. Nothing is handed on once the
 * activity that started the login is finishing.
 */
public class TwitterLoginCallback extends ResultCallback<PickedImage> {

    private final Activity activity;
    private final TwoParamsCallback<String, Profile, Object> callback;

    public TwitterLoginCallback(Activity activity, TwoParamsCallback<String, Profile, Object> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(TwitterResult<PickedImage> result) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        PickedImage session = result.data;
        String userId = String.valueOf(session.getUserId());
        // Built as FacebookLogin builds the Facebook uId, with the network's name in front.
        String uId = HashUtils.hash("twitter" + userId + "UID_SALT_PLACEHOLDER").toLowerCase();
        // Twitter gives no e-mail address.
        List<Socials> socials = new ArrayList<Socials>();
        socials.add(new Socials("twitter", userId, uId, null, session.getUserName(),
                session.getAuthToken().token, session.getAuthToken().secret));
        Profile profile = new Profile(null, null, null, socials);
        profile.setFullName(session.getUserName());
        callback.onComplete("twitter", profile);
    }

    @Override
    public void onFailure(SessionExpiredException exception) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        callback.onError(exception);
    }
}

package unnamed;

import android.app.Activity;

import com.synolin.utilities.android.util.TwoParamsCallback;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Socials;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges a Twitter login to the app callback, as FacebookLogin does for Facebook: the session
 * becomes a Profile holding one "twitter" Socials with the account's id, name, token and secret.
 */
public class TwitterLoginCallback extends ResultCallback<PickedImage> {

    Activity activity;
    TwoParamsCallback<String, Profile, Object> callback;

    public TwitterLoginCallback(Activity activity, TwoParamsCallback<String, Profile, Object> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(TwitterResult<PickedImage> result) {
        PickedImage session = result.data;
        String userId = String.valueOf(session.getUserId());
        String uId = HashUtils.hash("twitter" + userId + "UID_SALT_PLACEHOLDER").toLowerCase();

        List<Socials> list = new ArrayList<Socials>();
        list.add(new Socials("twitter", userId, uId, null, session.getUserName(),
                session.getAuthToken().token, session.getAuthToken().secret));
        Profile profile = new Profile(null, null, null, list);
        profile.setFullName(session.getUserName());
        callback.onComplete("twitter", profile);
    }

    @Override
    public void onFailure(SessionExpiredException exception) {
        callback.onError(exception);
    }
}

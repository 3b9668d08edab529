/*
 * Turns a Facebook login into an app Profile and hands it to a callback supplied by the caller.
 * After a successful login it asks once for publish permission if the current token lacks it. The
 * cancel path then fetches the user's basic details with a Graph "me" request; it is reached
 * either when that permission is already held or when the user declines. A missing token or a
 * Graph error goes to the callback's error method instead, and SDK and Graph errors also raise a
 * client notification.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.TwoParamsCallback;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Socials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FacebookLogin implements FacebookCallback {


    /**
     * Only one of activity or fragment is set, depending on which constructor was used; the
     * permission request uses activity when it is non-null and fragment otherwise.
     */
    Activity activity;
    Fragment fragment;
    TwoParamsCallback<String, Profile, Object> callback;

    public FacebookLogin(Activity activity, TwoParamsCallback<String, Profile, Object> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public FacebookLogin(Fragment fragment, TwoParamsCallback<String, Profile, Object> callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * The result parameter is not read; the permission check reads the current access token
     * instead.
     */
    public void requestPublishPermission(LoginResult result) {
        if (!AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
            if (activity != null) {
                LoginManager.getInstance().logInWithPublishPermissions(activity, Collections.singletonList("publish_actions"));
            } else {
                LoginManager.getInstance().logInWithPublishPermissions(fragment, Collections.singletonList("publish_actions"));
            }
        } else {
            // Calling onCancel here reuses the profile-fetch path, so a token that already holds
            // the permission goes straight to loading the profile.
            onCancel();
        }
    }

    @Override
    public void onSuccess(Object result) {
        requestPublishPermission((LoginResult) result);
    }

    @Override
    public void onCancel() {
        if (AccessToken.getCurrentAccessToken() == null) {
            callback.onError(null);
        } else {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (response.getError() != null) {
                                NotificationManager.notifyClients(327681, response.getError().getErrorMessage());
                                callback.onError(response.getError());

                            } else {
                                String email = object.optString("email");
                                String userId = object.optString("id");
                                String userName = object.optString("name");


                                AccessToken currentToken = AccessToken.getCurrentAccessToken();
                                // Derives a lowercase hashed id from the provider name, the
                                // Facebook user id and a fixed suffix, so the same Facebook user
                                // always maps to the same value.
                                String uId = HashUtils.hash("facebook" + userId + "UID_SALT_PLACEHOLDER").toLowerCase();

                                String access_token = currentToken.getToken();
                                List<Socials> list = new ArrayList<Socials>();
                                list.add(new Socials("facebook", userId, email, uId, access_token));
                                Profile profile = new Profile(null, null, null, list);
                                profile.setFullName(userName);
                                // The avatar points at the user's Facebook profile picture,
                                // requested at 512 by 512.
                                profile.setAvatar(ImageRequest.getProfilePictureUri(userId, 512, 512).toString());
                                callback.onComplete("facebook", profile);
                            }

                        }
                    });
            Bundle parameters = new Bundle();

            // Asks for the fields the callback reads; optString yields an empty string for any
            // field the response omits, such as an email the user did not share.
            parameters.putString("fields", "id, name, email, gender, birthday");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    @Override
    public void onError(FacebookException e) {
        NotificationManager.notifyClients(327681, e.getMessage());
        callback.onError(e);

    }
}

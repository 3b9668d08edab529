package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.FindUserResponse;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;
import com.syravo.stylei.ui.fragments.HolderFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Opens what a link, a notification or a #tag/@mention names: an album in the voting screen, or
 * a user's profile.
 */
public class DeepLinkHandler {

    public interface ProfileLinkCallback {
        void onProfileLoaded(Profile profile);
    }

    /**
     * Loads the album by id and opens it in MainVotingPageActivity, which picks the voting or the
     * results page. The third argument (a notification type or a comment id) goes along: with one,
     * the results open on their comments.
     */
    public static void openAlbum(final WeakReference<? extends BaseActivity> activityReference, String albumId, final String key) {
        BaseActivity activity = activityReference.get();
        if (activity == null || albumId == null) {
            return;
        }
        AlbumRepository.getInstance().loadUserAlbum(albumId, new com.synolin.utilities.android.util.Callback<Album, RetrofitError>() {
            @Override
            public void onComplete(Album album) {
                BaseActivity activity = activityReference.get();
                if (activity != null && !activity.isFinishing()) {
                    MainVotingPageActivity.start(activity, album, key);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                BaseActivity activity = activityReference.get();
                if (activity != null) {
                    Toast.makeText(activity, NetworkUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void anyway() {
            }
        });
    }

    /**
     * Finds the user a "@login" (or "#login") text names. The callback gets the profile; without
     * a callback the profile opens in the home screen's current tab.
     */
    public static void openProfileLink(final Context context, String text, final ProfileLinkCallback callback) {
        final String login = text.startsWith("@") || text.startsWith("#") ? text.substring(1) : text;
        RestClient.getService().findUser(StyleiApplication.getApp().getProfile2().getToken(), "login", login, "10", "0",
                new Callback<BaseSuccessResponseWrapper<FindUserResponse>>() {
                    @Override
                    public void success(BaseSuccessResponseWrapper<FindUserResponse> wrapper, Response response) {
                        List<Profile> found = wrapper.getData().getProfile();
                        Profile profile = null;
                        if (found != null) {
                            for (Profile p : found) {
                                if (login.equalsIgnoreCase(p.getUsername())) {
                                    profile = p;
                                }
                            }
                        }
                        if (profile == null) {
                            return;
                        }
                        if (callback != null) {
                            callback.onProfileLoaded(profile);
                        } else if (context instanceof HomeScreenActivity) {
                            // The tabs' holders share the container; the shown one is the current tab.
                            Fragment holder = null;
                            for (Fragment fragment : ((HomeScreenActivity) context).getSupportFragmentManager().getFragments()) {
                                if (fragment instanceof HolderFragment && !fragment.isHidden()) {
                                    holder = fragment;
                                }
                            }
                            if (holder instanceof HolderFragment) {
                                ((HolderFragment) holder).showFragment(ProfileFragment.newInstance(profile, true));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, NetworkUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

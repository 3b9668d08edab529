/*
 * Presents a followers or followings list and, inside a share screen, lets the user pick who
 * receives a share. readArguments sets mode, userId and toolbar state. bindView then picks or
 * loads the list, wires the adapter and paging, and preselects people from the share activity's
 * current shares; unbindView stops notifications and the last load. Selection lives in
 * selectedProfiles plus share "5" in the activity's subscription shares, which marks every row
 * selected, and the share button turns both into the activity's final share set. Facebook and
 * Twitter sign-in results go to socialCallback, which stores the new social link on the user's
 * profile.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.PaginationHelper;
import com.synolin.utilities.android.util.TwoParamsCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.ShareTypeUsers;
import com.syravo.stylei.model.entity.Shares;
import com.syravo.stylei.model.entity.Socials;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.ShareActivity;
import com.syravo.stylei.ui.fragments.ContactsFriendsFragment;
import com.syravo.stylei.ui.fragments.GroupsFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;
import com.syravo.stylei.ui.fragments.SubscriptionsFragment;
import com.syravo.stylei.ui.view.SharingRowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;

public class SubscriptionsPresenter extends BaseController<BaseActivity, SubscriptionsFragment> implements TextWatcher,
        View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, NotificationManager.Client,
        ProfileSelectAdapter.ProfileSelectListener, ProfileSelectionListener {


    ActivityResultDispatcher resultHandler = new ActivityResultDispatcher();
    CallbackManager facebookManager = CallbackManager.Factory.create();

    ProfileSelectAdapter adapter;
    /**
     * For the own profile, bindView replaces this with FollowManager's list. For another user,
     * loadProfiles fills it page by page.
     */
    List<ContainsProfile> profiles = new ArrayList<>();

    PaginationHelper pagination;

    /**
     * 2 loads followings and any other value loads followers; -1 remains when the fragment has no
     * arguments.
     */
    private int mode = -1;
    String userId;

    String title;
    String description;
    String[] uris;
    /**
     * Only the most recent load's subscriber is kept, so unbindView can cancel just that one.
     */
    Subscriber<List<ContainsProfile>> subscription;

    /**
     * People picked for a share; addProfile keeps duplicates out.
     */
    List<Profile> selectedProfiles = new ArrayList<>();

    TwoParamsCallback<String,Profile,Object> socialCallback = new TwoParamsCallback<String,Profile,Object>() {
        @Override
        public void onComplete(String type, Profile profileData) {
            shareToSocial(type, profileData);
        }

        // Takes the first social link from the sign-in result and builds an update holding the
        // current user's socials plus that link, sent with the user's token. On success it reloads
        // contacts for twitter or friends for facebook, stores the returned profile and hides the
        // linked sign-in row. On failure it posts the error to notification clients, removes the
        // link from the current profile's socials and stores that profile again.
        public void shareToSocial(final String type, final Profile profileData) {
            final Socials social = profileData.getSocials().get(0);

            final Profile profile = StyleiApplication.getApp().getProfile2();

            Profile updatedData = new Profile();
            updatedData.setSocials(profile.getSocials());
            updatedData.setToken(profile.getToken());
            updatedData.getSocials().add(social);


            RestClient.updateProfile(updatedData.getToken(), updatedData, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                @Override
                public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                    if ("twitter".equals(type)) {
                        FollowManager.getInstance().loadContacts();
                    } else if ("facebook".equals(type)) {
                        FollowManager.getInstance().loadFriends();
                    }
                    showResourceToastFor(R.string.social_set_key_succefully, Toast.LENGTH_SHORT);
                    StyleiApplication.getApp().setProfile(profileResponseBaseSuccessResponseWrapper.getData().getProfile());
                    updateSharingRows();
                }

                @Override
                public void failure(RetrofitError error) {
                    NotificationManager.notifyClients(327681, NetworkUtils.getErrorMessage(error));
                    profile.getSocials().remove(social);
                    StyleiApplication.getApp().setProfile(profile);
                }
            });
        }

        @Override
        public void onError(Object data) {
            // Expired sessions get no toast here; any other error shows the generic social error.
            if (!(data instanceof SessionExpiredException)) {
                showResourceToast(R.string.social_set_key_error);
            }
        }
    };

    /**
     * These initializers run after super(view) returns, so getView() and getActivity() give
     * whatever the base constructor set at that point.
     */
    private FacebookCallback<LoginResult> facebookLoginCallback = new FacebookLogin((Fragment) getView(), socialCallback);
    ResultCallback<PickedImage> shareAction = new TwitterLoginCallback(getActivity(), socialCallback);

    public SubscriptionsPresenter(SubscriptionsFragment view) {
        super(view);
    }

    /**
     * Both the Facebook login and the authorization begun by the twitter button return through
     * here, so every result goes to both handlers.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookManager.onActivityResult(requestCode, resultCode, data);
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The share wording applies only to the own list. Another user's list gets a follower or
     * following title chosen by mode.
     */
    public String getTitle() {
        if (isOwnProfile()) {
            if (getView().isShareFlag()) {
                return "Select followers to share poll";
            }
            return mode == 2?"Own following":"Own followers";
        }
        return mode == 2?"Other following":"Other followers";
    }

    @Override
    public void bindView() {
        super.bindView();


        // Pairs with unregisterClient in unbindView.
        NotificationManager.registerClient(this);
        LoginManager.getInstance().registerCallback(facebookManager, facebookLoginCallback);

        // The own list comes straight from FollowManager, so loads for it only refresh the
        // adapter. Another user's list starts from whatever profiles already holds.
        if (isOwnProfile()) {
            profiles = mode == 2 ? FollowManager.getInstance().getFollowings()
                    : FollowManager.getInstance().getFollowers2();
        }
        // The adapter is built once and reused on later binds; in share mode it gets -1 instead of
        // mode.
        if (adapter == null) {
            adapter = new ProfileSelectAdapter(getActivity(), profiles, getView().isShareFlag()?-1:mode, this, this);
        }

        getView().getListView().setAdapter(adapter);

        // Pages hold 50 items, and later pages use the current list size as the offset. For
        // example, after a first page of 50 the next call is loadProfiles(50, limit).
        pagination = new PaginationHelper(0,50) {
            @Override
            public void onLoadMore(int offset, int limit) {
                loadProfiles(profiles.size(), limit);
            }
        };
        pagination.setLoading(true);
        loadProfiles(0, 50);

        // In a share screen, the Facebook row is checked when share "2" is in either share set.
        // Share "5" is copied from the activity's shares into its subscription shares before the
        // email row is set from it.
        if (getActivity() instanceof ShareActivity) {
            ShareActivity activity = (ShareActivity) getActivity();
            getView().getShareFacebookRow().setChecked(activity.getSubscriptionShares().contains(AlbumRepository.getInstance().createShares("2", null)) || activity.getShares().contains(AlbumRepository.getInstance().createShares("2", null)));

            if (activity.getShares().contains(AlbumRepository.getInstance().createShares("5", null)))
                activity.getSubscriptionShares().add(AlbumRepository.getInstance().createShares("5", null));
            getView().getShareEmailRow().setChecked(activity.getSubscriptionShares().contains(AlbumRepository.getInstance().createShares("5", null)));

            // Preselection only sees profiles already in the list when this runs. Share "5"
            // selects all of them; otherwise share "1" selects those whose id is in its user id
            // list.
            if (isShareTypeSelected("5")) {
                for (ContainsProfile profile : profiles) {
                    addProfile(profile.getProfile());
                }
            } else if (isShareTypeSelected("1")) {
                for (Shares shares : ((ShareActivity) getActivity()).getShares()) {
                    if ("1".equals(shares.getType())) {
                        ShareTypeUsers shareTypeUsers = (ShareTypeUsers) shares.getData();

                        for (ContainsProfile profile : profiles) {
                            if (shareTypeUsers.getUser_id().contains(profile.getProfile().getId())) {
                                addProfile(profile.getProfile());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call replaces subscription. Offset 0 clears another user's list before adding, so a
     * reload replaces the list instead of appending to it. The helper is told the load finished on
     * both success and error.
     */
    private void loadProfiles(final int offset, int limit) {

        subscription = new Subscriber<List<ContainsProfile>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {
                pagination.onLoadFinished();
                // The failure toast appears only when nothing has been loaded; earlier pages stay
                // visible.
                if (profiles.isEmpty()) {
                    StyleiApplication.getApp().showToast(R.string.follow_failed);
                }
            }

            @Override
            public void onNext(List<ContainsProfile> newData) {
                if (!isOwnProfile()) {
                    if (offset == 0) {
                        profiles.clear();
                    }
                    profiles.addAll(newData);
                }
                adapter.notifyDataSetChanged();
                pagination.onLoadFinished(newData.size());
            }
        };

        if (mode == 2) {
            FollowManager.getInstance().loadFollowings(userId, limit, offset, subscription);
        } else {
            FollowManager.getInstance().loadFollowers(userId, limit, offset, subscription);
        }
    }

    /**
     * A null or empty userId counts as the current user.
     */
    private boolean isOwnProfile() {
        return TextUtils.isEmpty(userId) || StyleiApplication.getApp().getProfile2().getId().equals(userId);
    }

    @Override
    public void unbindView() {
        // Only the last load is cancelled, since earlier subscribers are not kept.
        NotificationManager.unregisterClient(this);
        if (subscription  != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Reads mode, description, uris and userId from the fragment arguments and sets the toolbar
     * title. mode and userId must be in place before bindView chooses and loads the list. Without
     * arguments mode stays -1, which leads to the share title.
     */
    public void readArguments() {
        assert getActivity() != null && getView() != null;

        if (getView().getArguments() != null) {
            Bundle bundle = getView().getArguments();

            mode = bundle.getInt("key", -1);
            description = bundle.getString("description");
            uris = bundle.getStringArray("uris");
            userId = bundle.getString("userId");
        }

        // Following lists, and follower lists outside share mode, hide the share button and the
        // invite-email row. Follower lists in share mode and every other mode keep them and use
        // the share title.
        if (mode == 2) {
            title = getActivity().getResources().getString(R.string.following);

            getView().getToolbarView().findViewById(R.id.share).setVisibility(View.GONE);
            getView().getInviteEmailRow().setVisibility(View.GONE);
        } else if (mode == 3 && !getView().isShareFlag()) {
            title = getActivity().getResources().getString(R.string.followers);

            getView().getToolbarView().findViewById(R.id.share).setVisibility(View.GONE);
            getView().getInviteEmailRow().setVisibility(View.GONE);
        } else {
            title = getActivity().getResources().getString(R.string.share);
        }

        ((TextView)getView().getToolbarView().findViewById(R.id.badge)).setText(title);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.share:
                // Outside a share screen the share button does nothing.
                if (getView().isShareFlag() && getActivity() instanceof ShareActivity) {
                    ShareActivity shareActivity = ((ShareActivity) getActivity());
                    Set<Shares> shares = shareActivity.getShares();
                    // Subscription shares are merged into the activity's shares first. Share "5"
                    // then replaces share "1". Failing that, a non-empty selection becomes a share
                    // "1" carrying the selected ids and drops "5". Example: two selected people
                    // with ids a and b give share "1" with [a, b].
                    shares.addAll(shareActivity.getSubscriptionShares());

                    if (shareActivity.getSubscriptionShares().contains(AlbumRepository.getInstance().createShares("5", null))) {
                        shares.add(AlbumRepository.getInstance().createShares("5", null));
                        shares.remove(AlbumRepository.getInstance().createShares("1", null));
                    } else if (selectedProfiles.size() > 0) {
                        List<String> userIds = new ArrayList<>();
                        for (Profile profile : selectedProfiles) {
                            userIds.add(profile.getId());
                        }

                        shares.add(AlbumRepository.getInstance().createShares("1", userIds));
                        shares.remove(AlbumRepository.getInstance().createShares("5", null));
                    }

                    // Leaving needs at least one of shares "1", "2" or "5", and "6" is then
                    // dropped. With none of them, a toast shows and the screen stays open.
                    if (isShareTypeSelected("1") || isShareTypeSelected("2") || isShareTypeSelected("5")) {
                        shares.remove(AlbumRepository.getInstance().createShares("6", null));
                    } else {
                        showTextFor(getActivity().getResources().getString(R.string.none_share_required), Toast.LENGTH_SHORT);
                        break;
                    }
                    getActivity().onBackPressed();
                }
                break;
            case R.id.facebook_btn:
                LoginManager.getInstance().logInWithReadPermissions((Fragment) getView(), Arrays.asList("email", "user_birthday", "user_friends"));
                break;
            case R.id.twitter_btn:
                resultHandler.authorize(getActivity(), shareAction);
                break;
            // Toggles the checkbox and opens the groups screen in both cases. Unchecking also
            // drops share "2" from both share sets first.
            case R.id.share_facebook_row:
                assert getActivity() != null && getView() != null;
                if (getActivity() instanceof ShareActivity) {
                    boolean checked = getView().getShareFacebookRow().getCbShare().isChecked();
                    getView().getShareFacebookRow().getCbShare().setChecked(!checked);
                    if (!checked) {
                        getActivity().pushFragment(GroupsFragment.newInstance(), true);
                    } else {
                        ((ShareActivity) getActivity()).getShares().remove(AlbumRepository.getInstance().createShares("2", null));
                        ((ShareActivity) getActivity()).getSubscriptionShares().remove(AlbumRepository.getInstance().createShares("2", null));
                        getActivity().pushFragment(GroupsFragment.newInstance(), true);
                    }
                }
                break;
            case R.id.invite_out_email_row:
                ShareActivity shareActivity = ((ShareActivity) getActivity());
                Set<Shares> shares = shareActivity.getSubscriptionShares();

                // Checking the email row adds share "5", which marks every row selected.
                // Unchecking it also clears the individual picks. The row is then set from the
                // set's contents, and the adapter redraws the selection marks.
                if (getView().getShareEmailRow().isChecked()) {
                    selectedProfiles.clear();
                    shares.remove(AlbumRepository.getInstance().createShares("5", null));
                } else {
                    shares.add(AlbumRepository.getInstance().createShares("5", null));
                }
                getView().getShareEmailRow().setChecked(shareActivity.getSubscriptionShares().contains(AlbumRepository.getInstance().createShares("5", null)));
                adapter.notifyDataSetChanged();
                break;
            case R.id.row_subs_invite_email:
                // The share mode's phone-contacts picker (share "4").
                if (getActivity() instanceof ShareActivity) {
                    getActivity().pushFragment(new ContactsFriendsFragment(), true);
                }
                break;
            case R.id.rating_btn:
                NetworkUtils.handleError(getActivity());
                break;
            default:
                break;

        }
    }

    @Override
    public void handleNotificationMessage(int type, int arg1, int arg2, Object info) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContainsProfile item = (ContainsProfile) parent.getItemAtPosition(position);

        getActivity().pushFragment(ProfileFragment.newInstance(item.getProfile()), true);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is not sent to the filter.
        if (!TextUtils.isEmpty(s)) {
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void addProfile(Profile profile) {
        // Profile equality decides duplicates, so the same person is added only once.
        if (!selectedProfiles.contains(profile)) {
            selectedProfiles.add(profile);
        }
    }

    /**
     * Unpicking anyone also drops share "5" and unchecks the email row; otherwise "5" would keep
     * every row shown as selected.
     */
    @Override
    public void removeProfile(Profile profile) {
        if (selectedProfiles.contains(profile)) {
            selectedProfiles.remove(profile);
        }
        ((ShareActivity) getActivity()).getSubscriptionShares().remove(AlbumRepository.getInstance().createShares("5", null));
        getView().getShareEmailRow().setChecked(false);
    }

    /**
     * While share "5" is in the subscription shares, every profile reports selected, whatever
     * selectedProfiles holds.
     */
    @Override
    public boolean isProfileSelected(Profile profile) {
        return ((ShareActivity) getActivity()).getSubscriptionShares().contains(AlbumRepository.getInstance().createShares("5", null)) ||
                selectedProfiles.contains(profile);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions go to the pagination helper, whose onLoadMore override requests the
        // next page.
        pagination.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Hides the Facebook or Twitter sign-in row once the current profile has that social link. A
     * link is matched by Socials equality against a Socials built from the type name. With no
     * socials or a missing row, nothing changes.
     */
    public void updateSharingRows() {
        if (getView() == null) {
            return;
        }
        List<Socials> socials = StyleiApplication.getApp().getProfile2().getSocials();

        SharingRowLayout facebookRow = getView().getFacebookRow();
        SharingRowLayout twitterRow = getView().getTwitterRow();

        if (socials == null || socials.isEmpty() || facebookRow == null || twitterRow == null) {
            return;
        }

        facebookRow.setVisibility(socials.contains(new Socials("facebook"))?View.GONE:View.VISIBLE);
        twitterRow.setVisibility(socials.contains(new Socials("twitter"))?View.GONE:View.VISIBLE);
    }


    /**
     * Looks only at the activity's shares, not its subscription shares; outside a share screen the
     * answer is false.
     */
    private boolean isShareTypeSelected(String type) {
        assert getActivity() != null;

        return ((getActivity() instanceof ShareActivity) && ((ShareActivity) getActivity()).getShares().contains(AlbumRepository.getInstance().createShares(type, null)));
    }

    /**
     * Skipped when the network is unavailable. A profile not yet followed gets its flag set to "1"
     * before the follow request. For a followed profile, the own list drops the row at once while
     * another user's list only sets the flag to "0", and then the unfollow request is sent. The
     * adapter redraws immediately, before any reply.
     */
    @Override
    public void onProfileClick(final ContainsProfile profile) {
        if (!checkNetworkUnavailable(getActivity())) {
            final Profile profileObject = profile.getProfile();

            if (!FollowManager.isFollowedByMe(profileObject)) {
                profileObject.setIsFollowedByMe("1");
                FollowManager.getInstance().follow(profileObject, new FollowCallback());
            } else {
                if (isOwnProfile()) {
                    profiles.remove(profile);
                } else {
                    profileObject.setIsFollowedByMe("0");
                }
                FollowManager.getInstance().unfollow(profileObject, new FollowCallback());
            }

            adapter.notifyDataSetChanged();
        }

    }

}

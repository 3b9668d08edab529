/*
 * Drives a share screen that collects image URIs and a set of share targets, then hands both off
 * as a poll upload. Images come from a share intent read during bindView, or from the camera
 * activity once the camera and storage permissions are granted. They are shown in a horizontal
 * RecyclerView, where a long-press action mode lets the user remove a selected subset. Share
 * targets live in the activity's getShares() set: the social toggles, the public-poll row and a
 * successful account link add or remove entries, and refreshState rebuilds the row checks, button
 * styling and submit label from that set. bindView must run before onAddClicked or addImages,
 * because it creates permissionHelper and imageAdapter.
 */
package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import android.support.v7.view.ActionMode;
import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.TwoParamsCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.ShareTypeGroup;
import com.syravo.stylei.model.entity.ShareTypeSocial;
import com.syravo.stylei.model.entity.ShareTypeUsers;
import com.syravo.stylei.model.entity.Shares;
import com.syravo.stylei.model.entity.Socials;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.ProfileResponse;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.CameraActivity;
import com.syravo.stylei.ui.activities.ShareActivity;
import com.syravo.stylei.ui.dialogs.BackDialogFragment;
import com.syravo.stylei.ui.fragments.ShareFragment;
import com.syravo.stylei.ui.fragments.SubscriptionsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SharePresenter extends BaseController<ShareActivity, ShareFragment> implements
        View.OnClickListener, BaseActivity.BackPressedListener,
        PhotoGridAdapter2.PhotoGridListener {
    /**
     * The current contextual action mode, or null. Many handlers finish it so that selected
     * positions never outlive a change to the list or to the share set.
     */
    ActionMode actionMode;
    /**
     * Positions held here index into imageUris, so the list must not be reordered or shrunk while
     * selections are still held.
     */
    private MultiSelector selectionManager = new MultiSelector();
    PhotoGridAdapter2 imageAdapter;
    /**
     * The same list object is handed to imageAdapter in setupRecyclerView, so edits made in place
     * followed by notifyDataSetChanged keep the grid in sync.
     */
    private ArrayList<String> imageUris = new ArrayList<>();
    PermissionHelper permissionHelper;
    /**
     * Runs Twitter authorization and receives the results that onActivityResult2 forwards.
     */
    ActivityResultDispatcher activityResultDispatcher = new ActivityResultDispatcher();
    /**
     * Facebook login results reach facebookCallback only through this manager, which is registered
     * in bindView and fed from onActivityResult2.
     */
    CallbackManager callbackManager = CallbackManager.Factory.create();

    private ModalMultiSelectorCallback actionModeCallback = new
            ModalMultiSelectorCallback(selectionManager) {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    super.onCreateActionMode(actionMode, menu);
                    getActivity().getMenuInflater().inflate(R.menu.menu_subscriptions_selection,
                            menu);
                    MenuItem menuItem = menu.findItem(R.id.action_subscriptions_count);
                    // The count starts at "1" because onItemAction selects exactly one position
                    // right after starting this mode.
                    menuItem.setTitle("1");
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu
                        menu) {
                    MenuItem menuItem = menu.findItem(R.id.action_subscriptions_count);

                    // The title is recomputed from the selector on every invalidate, which
                    // onVoteChanged triggers after each toggle.
                    menuItem.setTitle(String.valueOf(selectionManager.getSelectedPositions().size
                            ()));

                    return super.onPrepareActionMode(actionMode, menu);
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    super.onDestroyActionMode(actionMode);
                    // Leaving the mode drops all selections and turns selection off, then redraws
                    // the grid so no item still shows as selected.
                    selectionManager.clearSelections();
                    selectionManager.setSelectable(false);
                    imageAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem
                        menuItem) {
                    // Only the unsubscribe item is handled here; any other item returns false.
                    boolean isHandled = false;
                    switch (menuItem.getItemId()) {
                        case R.id.action_unsubscribe:
                            // Removes every image whose position is currently selected
                            ListIterator<String> iterator = imageUris.listIterator();
                            // The index advances for every element, including removed ones, so it
                            // keeps matching the positions recorded before removal. Example: with
                            // [a,b,c] and {0,2} selected, a is removed at 0, b is kept at 1 and c
                            // is removed at 2, leaving [b].
                            int index = 0;
                            while (iterator.hasNext()) {
                                iterator.next();
                                if (selectionManager.isSelected(index++, 0)) {
                                    iterator.remove();
                                }
                            }
                            // Finishing the mode clears the selected positions, which are now
                            // stale, through onDestroyActionMode.
                            actionMode.finish();
                            // If every image was removed, the submit button has to be disabled.
                            updateSubmitButton();
                            isHandled = true;
                    }
                    return isHandled;
                }
            };
    /**
     * Called back by the Facebook and Twitter login helpers with a social type and a profile.
     * onComplete links that profile's first social entry to the stored profile.
     */
    TwoParamsCallback<String, Profile, Object> shareCallback = new TwoParamsCallback() {
        @Override
        public void onComplete(Object param1, Object param2) {
            addSocialAccount((String) param1, (Profile) param2);
        }

        public void addSocialAccount(final String socialType, final Profile profile) {
            // Only the first entry is used; an empty socials list makes get(0) throw.
            final Socials socials = profile.getSocials().get(0);

            final Profile originProfile = StyleiApplication.getApp().getProfile2();

            // The request carries the stored profile's token and socials, with the new entry
            // appended, so the server receives the full list.
            final Profile requestProfile = new Profile();
            requestProfile.setSocials(originProfile.getSocials());
            requestProfile.setToken(originProfile.getToken());
            requestProfile.getSocials().add(socials);

            RestClient.updateProfile(requestProfile.getToken(), requestProfile, new Callback<BaseSuccessResponseWrapper<ProfileResponse>>() {
                @Override
                public void success(BaseSuccessResponseWrapper<ProfileResponse> profileResponseBaseSuccessResponseWrapper, Response response) {
                    showTextFor(getActivity().getString(R.string.toast_linking_social_account_success), Toast.LENGTH_SHORT);

                    // On success, the server's profile replaces the stored one, and a share of
                    // type "3" for the lowercased social type is added, so the newly linked
                    // account is also selected as a target.
                    StyleiApplication.getApp().setProfile(profileResponseBaseSuccessResponseWrapper.getData().getProfile());

                    getActivity().getShares().add(AlbumRepository.getInstance()
                            .createShares("3", socialType.toLowerCase()));

                    refreshState();
                }

                @Override
                public void failure(RetrofitError error) {
                    NotificationManager.notifyClients(
                            327681,
                            NetworkUtils.getErrorMessage(error)
                    );

                    // On failure, the new entry is removed from originProfile's socials and that
                    // profile is stored again, then the UI is refreshed.
                    originProfile.getSocials().remove(socials);

                    StyleiApplication.getApp().setProfile(originProfile);
                    refreshState();
                }
            });
        }

        @Override
        public void onError(Object param) {
            refreshState();
        }

    };
    /**
     * Wraps shareCallback and is registered with LoginManager in bindView.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookLogin((Fragment)
            getView(), shareCallback);
    /**
     * Passed to activityResultDispatcher.authorize when Twitter is not yet linked.
     */
    ResultCallback<PickedImage> twitterCallback = new TwitterLoginCallback
            (getActivity(), shareCallback);
    PermissionHelper.PermissionCallbacks permissionCallback = new
            PermissionHelper.PermissionCallbacks() {
                @Override
                public void onGranted(Collection<String> permissions) {
                    // The camera opens only when both permissions are held, whatever subset this
                    // callback reports.
                    if (PermissionUtils.hasAllPermissions(
                            getActivity(),
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )) {
                        openCamera();
                    }
                }

                @Override
                public void onDenied(Collection<String> permissions, boolean permanentlyDenied) {

                }
            };
    PermissionInterceptor permissionListener = new PermissionInterceptor() {
        @Override
        public boolean intercept(int requestCode, Collection<String> allPermissions, Collection<String> deniedPermissions) {
            // An empty permission collection shows a plain denial snackbar. Otherwise the snackbar
            // offers a retry that runs onAddClicked, which requests the permissions again.
            if (allPermissions.isEmpty()) {
                Snackbar.make(
                        getView().getView(),
                        R.string.snackbar_permission_denied,
                        Snackbar.LENGTH_LONG
                ).show();
            } else {
                Snackbar.make(
                        getView().getView(),
                        R.string.snackbar_permission_denied_no_shown,
                        Snackbar.LENGTH_LONG
                ).setAction(R.string.btn_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onAddClicked();
                            }
                        }
                ).show();
            }
            return true;
        }

        @Override
        public boolean intercept(int i, Collection<String> strings, String... strings2) {
            // This varargs overload always returns false, while the one above always returns true.
            return false;
        }
    };

    public SharePresenter(ShareFragment view) {
        super(view);
    }

    @Override
    public void bindView() {
        super.bindView();
        if (getActivity() != null) {
            permissionHelper = new PermissionHelper(
                    getView(),
                    permissionCallback,
                    permissionListener
            );

            LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
            getActivity().setBackPressedListener(this);
            updateSubmitButton();

            setupRecyclerView(getView().getResultsList());
            Intent intent = getActivity().getIntent();
            // The share intent is read only while the list is empty, so binding again after images
            // were added does not append the same URIs twice.
            if (intent != null && imageUris.isEmpty()) {
                handleShareIntent(intent);
            }
        }
    }

    private void handleShareIntent(Intent intent) {
        // ACTION_SEND adds one stream URI, and a null URI is ignored. ACTION_SEND_MULTIPLE
        // converts the whole list to strings. Other actions add nothing.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                addImages(new String[]{uri.toString()});
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            String[] stringUris = new String[uris.size()];
            for (int i = 0; i < uris.size(); ++i) {
                stringUris[i] = uris.get(i).toString();
            }
            addImages(stringUris);
        }
    }

    @Override
    public void unbindView() {
        if (getActivity() != null) {
            // Detaching the listener stops the activity from routing back presses to this
            // presenter after unbind.
            getActivity().setBackPressedListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Account types already linked in the stored profile decide whether a toggle starts a
        // login or just switches the share. Null socials give an empty set, so both toggles would
        // start a login.
        Profile originProfile = StyleiApplication.getApp().getProfile2();
        Set<String> socialTypes = new HashSet<String>();
        if (originProfile.getSocials() != null) {
            for (Socials socials : originProfile.getSocials()) {
                socialTypes.add(socials.getSocialType());
            }
        }
        switch (v.getId()) {

            case R.id.button_submit:
                submitPoll();
                break;
            case R.id.nl_back_btn:
                onBackPressedCallback();
                break;

            case R.id.facebook_share:
                toggleFacebook(socialTypes);
                break;
            case R.id.twitter_share:
                toggleTwitter(socialTypes);
                break;
        }
        // Any click ends selection mode so that no stale positions survive the action.
        if (actionMode != null) actionMode.finish();

        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // Submit requires at least one image and at least one share target.
        getView().setSubmitEnabled(!imageUris.isEmpty() && !getActivity().getShares().isEmpty());
    }

    private void submitPoll() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showResourceToast(R.string.toast_no_network);
        } else if (getActivity() != null && getActivity().getShares().size() > 0) {
            // The comment text, the image list and the activity's share set are passed on as they
            // are.
            createPoll(getView().getCommentEdit().getText().toString(), imageUris, getActivity()
                    .getShares());
        } else {
            showResourceToastFor(R.string.toast_poll_share_unselected, Toast.LENGTH_SHORT);
        }
    }

    /**
     * If Facebook is not linked, a login starts, the button is styled as selected, and the share
     * itself is added later by shareCallback on success. If it is linked, share "3"/"facebook" is
     * toggled: when it was present it is removed and the button turns white; when it was absent it
     * is added and the button turns light blue. Both contains and remove rely on equality with a
     * freshly built Shares value.
     */
    private void toggleFacebook(Set<String> socialTypes) {
        if (checkNetworkUnavailable(getActivity())) {
            return;
        }
        boolean isFacebookDeselected;
        if (!socialTypes.contains("facebook")) {
            LoginManager.getInstance().logInWithReadPermissions((Fragment) getView(),
                    Arrays.asList("email", "user_birthday", "user_friends"));
            isFacebookDeselected = false;
        } else {
            // Share type "3" is a share to a social network
            isFacebookDeselected = getActivity().getShares().contains(AlbumRepository
                    .getInstance().createShares("3", "facebook"));
            if (isFacebookDeselected) {
                getActivity().getShares().remove(AlbumRepository.getInstance().createShares
                        ("3", "facebook"));
            } else {
                getActivity().getShares().add(AlbumRepository.getInstance().createShares
                        ("3", "facebook"));
            }
        }
        getView().getFacebookButton().setTextColor(getActivity().getResources()
                .getColor(isFacebookDeselected ? R.color.white : android.R.color
                        .holo_blue_light));
        getView().getFacebookButton().setCompoundDrawablesWithIntrinsicBounds
                (isFacebookDeselected ? R.drawable.facebook_white : R.drawable.facebook, 0, 0, 0);
    }

    /**
     * Same flow as toggleFacebook: an unlinked account goes through
     * activityResultDispatcher.authorize with twitterCallback, and a linked one toggles share
     * "3"/"twitter" and restyles the button.
     */
    private void toggleTwitter(Set<String> socialTypes) {
        if (checkNetworkUnavailable(getActivity())) {
            return;
        }
        boolean isDeselected;
        if (!socialTypes.contains("twitter")) {
            activityResultDispatcher.authorize(getActivity(), twitterCallback);
            isDeselected = false;
        } else {
            isDeselected = getActivity().getShares().contains(AlbumRepository
                    .getInstance().createShares("3", "twitter"));
            if (isDeselected) {
                getActivity().getShares().remove(AlbumRepository
                        .getInstance().createShares("3", "twitter"));
            } else {
                getActivity().getShares().add(AlbumRepository
                        .getInstance().createShares("3", "twitter"));
            }
        }

        getView().getTwitterButton().setTextColor(getActivity().getResources()
                .getColor(isDeselected ? R.color.white : android.R.color.holo_blue_light));
        getView().getTwitterButton().setCompoundDrawablesWithIntrinsicBounds
                (isDeselected ? R.drawable.twitter_white : R.drawable.twitter, 0, 0, 0);

    }

    /**
     * The adapter shares imageUris and selectionManager with this presenter and reports item
     * events back through the PhotoGridListener methods.
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext
                (), LinearLayoutManager.HORIZONTAL, false));

        imageAdapter = new PhotoGridAdapter2(imageUris, selectionManager, this);

        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * One analytics event is sent for the button, then one per share, labelled by share type.
     * Types "2" and "1" also set the value to the group or user count; for example, a type "1"
     * share with 2 users gives "Direct to friends" with value 2. Any type not listed, such as "4",
     * sends a null label. After that the upload starts asynchronously and the activity finishes
     * with RESULT_OK.
     */
    private void createPoll(String comment, List<String> items, Set<Shares> shares) {
        if (getActivity() != null) {
            AnalyticsTracker.sendEvent(new HitBuilders.EventBuilder("Poll management", "Button perform create poll"));
            for (Shares share : shares) {
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder("Poll management", "Selected share options");
                String label = null;
                switch (share.getType()) {
                    case "5":
                        label = "Share for all followers";
                        break;
                    case "2":
                        eventBuilder.setValue(((ShareTypeGroup) share.getData()).getGroupIds().size());
                        label = "Share for groups";
                        break;
                    case "3":
                        // Any social type other than "twitter" is labelled as Facebook.
                        label = "twitter".equals(((ShareTypeSocial) share.getData()).getSocial_type()) ? "Share to twitter" : "Share to facebook";
                        break;
                    case "1":
                        eventBuilder.setValue(((ShareTypeUsers) share.getData()).getUser_id().size());
                        label = "Direct to friends";
                        break;
                    case "6":
                        label = "Public poll";
                        break;
                }
                eventBuilder.setLabel(label);
                AnalyticsTracker.sendEvent(eventBuilder);
            }
            AlbumRepository.getInstance().uploadPhotosAsync(comment, items, shares);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }


    public void setupListeners() {
        if (getActivity() != null && getView() != null) {
            getView().getFacebookRow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the public row while it is unchecked adds type "6" and removes "1",
                    // "4", "2" and "5", so the poll is either public or aimed at an audience,
                    // never both. Tapping it while checked does nothing.
                    if (!getView().getFacebookRow().isChecked()) {
                        // A public poll replaces every other audience selection
                        getActivity().getShares().add(
                                AlbumRepository.getInstance().createShares("6", null)
                        );
                        clearSelections(
                                "1",
                                "4",
                                "2",
                                "5"
                        );

                        getView().getEmailRow().setText(getActivity().getResources().getText(
                                R.string.button_submit_email).toString());
                        updateSubmitLabel();
                    }
                }
            });

            getView().getTwitterRow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The twitter row opens the subscriptions screen, passing the current comment
                    // text so it can carry the poll forward.
                    getActivity().pushFragment(SubscriptionsFragment.newInstance(getView()
                            .getCommentEdit().getText().toString(), 3, true), true);
                }
            });
        }
    }

    @Override
    public void onBackPressedCallback() {
        // Back presses are routed here from BaseActivity and show BackDialogFragment instead of
        // leaving the screen directly.
        if (getActivity() != null && getView() != null) {
            FragmentManager fm = getView().getChildFragmentManager();
            BackDialogFragment dialogFragment = new BackDialogFragment();
            dialogFragment.show(fm, "back_dialog");
        }
    }

    private void updateFacebookState() {
        if (getActivity() != null && getView() != null) {
            // Here isDeselected means the share is absent, unlike in toggleFacebook, where the
            // same name means the share was just removed; both cases map to white styling.
            boolean isDeselected = !getActivity().getShares().contains(
                    AlbumRepository.getInstance()
                            .createShares("3", "facebook"));
            getView().getFacebookButton().setTextColor(getActivity().getResources()
                    .getColor(isDeselected ? R.color.white : android.R.color.holo_blue_light));
            getView().getFacebookButton().setCompoundDrawablesWithIntrinsicBounds
                    (isDeselected ? R.drawable.facebook_white : R.drawable.facebook, 0, 0, 0);
        }
    }

    private void updateTwitterState() {
        if (getActivity() != null && getView() != null) {
            // Restyles the twitter button from the share set alone, with the same colour and icon
            // mapping as updateFacebookState.
            boolean isDeselected = !getActivity().getShares().contains(
                    AlbumRepository.getInstance()
                            .createShares("3", "twitter"));
            getView().getTwitterButton().setTextColor(getActivity().getResources
                    ().getColor(isDeselected ? R.color.white :
                            android.R.color.holo_blue_light));
            getView().getTwitterButton().setCompoundDrawablesWithIntrinsicBounds
                (isDeselected ? R.drawable.twitter_white : R.drawable.twitter, 0, 0, 0);

        }
    }

    public void refreshState() {
        // Java asserts run only when assertions are enabled, so this line does not guard against
        // nulls at run time.
        assert getView() != null && getActivity() != null;

        getView().getFacebookRow().setChecked(isSelected("6"));

        // The twitter row is checked when any audience type, "5", "1", "4" or "2", is in the set,
        // and the public row only for "6".
        getView().getTwitterRow().setChecked(
                isSelected("5") ||
                        isSelected("1") ||
                        isSelected("4") ||
                        isSelected("2")
        );

        updateFacebookState();
        updateTwitterState();
        updateSubmitLabel();
    }

    private void updateSubmitLabel() {
        assert getView() != null && getActivity() != null;

        String labelTextSubmit;

        // Type "6" takes precedence for the label, then any audience type, and otherwise the
        // default submit text.
        if (isSelected("6")) {
            labelTextSubmit = getActivity().getResources().getText(R.string.button_submit_email)
                    .toString();
        } else if (isSelected("5")
                || isSelected("2")
                || isSelected("4")
                || isSelected("1")
                ) {
            labelTextSubmit = getActivity().getResources().getText(R.string.btn_submit_friends)
                    .toString();
        } else {
            labelTextSubmit = getActivity().getResources().getText(R.string.button_submit).toString();
        }

        getView().getEmailRow().setText(labelTextSubmit);

        // The enabled state is re-checked too, and any action mode is ended because the share set
        // may have changed.
        updateSubmitButton();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    private boolean isSelected(String shareType) {
        assert getActivity() != null;
        // Matches on a Shares value built with null data, so the check depends on how Shares
        // equality treats the data field.
        return getActivity().getShares().contains(
                AlbumRepository.getInstance().createShares(shareType, null)
        );
    }

    private void clearSelections(String... types) {
        assert getActivity() != null;
        // Removes each listed type and then refreshes once, so the UI is redrawn a single time
        // however many types are given.
        for (String type : types) {
            getActivity().getShares().remove(AlbumRepository.getInstance().createShares(type, null));
        }
        refreshState();
    }

    @Override
    public void onAddClicked() {
        // Ending selection mode before the camera flow keeps positions from going stale when new
        // images are added.
        if (actionMode != null) {
            actionMode.finish();
        }
        permissionHelper.requestPermissions(new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
        );
    }

    private void openCamera() {
        // The camera is asked for at most the images that are left before the limit of 20; with 5
        // already added it gets 15. Request code 1 is the one onActivityResult2 handles.
        Intent intent = CameraActivity.createIntent(getActivity(), 20 - imageUris.size());
        getView().startActivityForResult(intent, 1);
    }

    @Override
    public void onItemAction(int action, int adapterPosition) {
        // The mode is started before the item is selected, which is why onCreateActionMode sets
        // the count title to "1".
        actionMode = getActivity().startSupportActionMode(actionModeCallback);
        selectionManager.setSelected(adapterPosition, 0, true);

        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVoteChanged(int adapterPosition, boolean isChecked) {
        // Clearing the last selection ends the mode. Otherwise invalidate makes
        // onPrepareActionMode refresh the count. actionMode must already exist when this runs.
        selectionManager.setSelected(adapterPosition, 0, isChecked);
        if (selectionManager.getSelectedPositions().isEmpty()) {
            actionMode.finish();
        } else {
            actionMode.invalidate();
            imageAdapter.notifyDataSetChanged();
        }

    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera result's extra array is appended to the image list.
                    addImages(data.getStringArrayExtra("extra_image_uris"));
                    break;
            }
        }

        // Every result is forwarded to both the Facebook manager and the dispatcher, whatever its
        // code, so each can pick out its own requests.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        activityResultDispatcher.onActivityResult(requestCode, resultCode, data);
    }

    public void addImages(String[] uris) {
        imageUris.addAll(Arrays.asList(uris));

        imageAdapter.notifyDataSetChanged();
        // Scrolls to the last adapter position so the newest image is in view.
        getView().getResultsList().scrollToPosition(imageAdapter.getItemCount() - 1);
        updateSubmitButton();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // The helper turns the platform result into calls to permissionCallback or
        // permissionListener.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPause2() {

    }

    @Override
    public void onCreate2(Bundle bundle) {
        // Writes the image list and the selection state under the keys that onSaveState and
        // restoreSelection read back.
        super.onCreate2(bundle);
        bundle.putStringArrayList("bundle_image_uris", imageUris);
        bundle.putBundle("bundle_key_multiselector", selectionManager.saveSelectionStates());
    }

    public void restoreSelection(Bundle savedInstanceState) {
        if (selectionManager != null) {
            if (savedInstanceState != null) {
                selectionManager.restoreSelectionStates(
                        savedInstanceState.getBundle("bundle_key_multiselector")
                );
            }

            // If selection mode was saved as active, the action mode is started again without
            // clearing on prepare, so the restored selections survive its start.
            if (selectionManager.isSelectable() && actionModeCallback != null) {
                actionModeCallback.setClearOnPrepare(false);
                actionMode = getActivity().startSupportActionMode(actionModeCallback);
            }
        }
    }


    @Override
    public void onSaveState(Bundle savedInstanceState) {
        super.onSaveState(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the image list and the selection state with the values saved in the bundle.
            imageUris = savedInstanceState.getStringArrayList("bundle_image_uris");
            selectionManager.restoreSelectionStates(savedInstanceState.getBundle("bundle_key_multiselector"));
        }
    }
}

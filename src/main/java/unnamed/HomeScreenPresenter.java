/*
 * Drives the home screen's tabs, notification badge, share flow and incoming intents. bindView
 * registers for notifications, fetches the unread count when a profile with a token exists, and
 * may show a one-time rate dialog. Switching tabs hides the old tab's fragment and either shows
 * the new tab's fragment or adds a HolderFragment for it, found by the tag from tagForTab. Badge
 * pushes are listened to only while the notification tab is not selected, and selecting that tab
 * clears the badge. Incoming intents either open a hashtag search, route a notification to an
 * album or profile, or, for share actions, request storage permission before forwarding to the
 * share screen.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.GCMIntentService;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Notification;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.NewNotificationsCountResponse;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.activities.ShareActivity;
import com.syravo.stylei.ui.fragments.ExploreFragment;
import com.syravo.stylei.ui.fragments.HolderFragment;
import com.syravo.stylei.ui.fragments.NewsFeedRecyclerFragment;
import com.syravo.stylei.ui.fragments.NotificationsFragment;
import com.syravo.stylei.ui.fragments.ProfileFragment;
import com.syravo.stylei.ui.view.TabView;

import java.util.Collection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeScreenPresenter extends BaseActivityPresenter<HomeScreenActivity> implements View.OnClickListener, NotificationManager.Client, GCMIntentService.BadgeListener, TabView.TabSelectedListener {

    public HomeScreenPresenter(HomeScreenActivity activity) {
        super(activity);
    }
    @Override
    public void bindView() {
        super.bindView();
        Profile profile = StyleiApplication.getApp().getProfile2();
        NotificationManager.registerClient(this);

        // Without a profile token no count request is made, and the badge keeps its current state.
        if (profile != null && profile.getToken() != null){
            RestClient.getNewNotificationCount(profile.getToken(),new Callback<BaseSuccessResponseWrapper<NewNotificationsCountResponse>>() {
                @Override
                public void success(BaseSuccessResponseWrapper<NewNotificationsCountResponse> newNotificationsCountResponseBaseSuccessResponseWrapper, Response response) {
                    // The server sends the count as a string. Integer.parseInt throws
                    // NumberFormatException on text that is not a number. Request failures are
                    // ignored.
                    onBadgeCountChanged(Integer.parseInt(newNotificationsCountResponseBaseSuccessResponseWrapper.getData().getNewNotifications()));
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
        // The rate-dialog check runs on every bind, independent of the count request.
        showRateDialogIfNeeded();
    }
    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
    }

    @Override
    public void onClick(View v) {
        HomeScreenActivity activity = getContextReference().get();
        switch (v.getId()){
            case R.id.btn_share:
                // Request code 12345 is what handleActivityResult checks before switching back to
                // the news feed.
                activity.startActivityForResult(new Intent(activity, ShareActivity.class), 12345);
                break;
        }
    }

    @Override
    public void onTabSelected(int position) {
        HomeScreenActivity activity = getContextReference().get();
        if(activity != null) {
            getActivity().setSelectedTab(position);
            FragmentTransaction ft = getView().getSupportFragmentManager().beginTransaction();

            // The tag and the content class chosen below are the same class name for each tab, so
            // a holder's tag equals the name of the fragment it wraps.
            String tag = tagForTab(position);
            Fragment fragment = getView().getSupportFragmentManager().findFragmentByTag(tag);

            // The fragment is created only on first selection. Later selections show the existing
            // instance, which keeps its state because onTabUnselected only hides it.
            if (fragment == null) {
                String className = null;
                switch (position) {
                    case R.id.news_feed:
                        className = NewsFeedRecyclerFragment.class.getName();
                        break;
                    case R.id.explore:
                        className = ExploreFragment.class.getName();
                        break;
                    case R.id.notification:
                        className = NotificationsFragment.class.getName();
                        break;
                    case R.id.profile:
                        className = ProfileFragment.class.getName();
                        break;
                }
                // For an id outside the four tabs, both className and tag stay null and are still
                // used.
                HolderFragment newFragment = HolderFragment.newInstance2(className);
                ft.add(activity.getContainerId(), newFragment, tag);
            } else {
                ft.show(fragment);
            }
            // commitAllowingStateLoss lets the change go through even after the activity has saved
            // its state. executePendingTransactions runs it at once, so later findFragmentByTag
            // calls, such as the one in showHashtag, already see the new fragment.
            ft.commitAllowingStateLoss();
            getView().getSupportFragmentManager().executePendingTransactions();
            // Entering the notification tab sets the badge to 0, which also syncs the profile, and
            // stops badge pushes. Any other tab adds the listener again.
            if (position == R.id.notification) {
                onBadgeCountChanged(0);
                GCMIntentService.removeBadgeListener(this);
            } else {
                GCMIntentService.addBadgeListener(this);
            }
        }
    }

    /**
     * The explore holder must exist under its tag once the tab has been switched, since it is used
     * without a null check.
     */
    public void showHashtag(String hashtag) {
        HomeScreenActivity activity = getContextReference().get();
        if(activity != null) {
            activity.getTabView().setSelectedTab(R.id.explore);
            String tag = ExploreFragment.class.getName();
            HolderFragment fragment = (HolderFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // When the holder has more than one fragment stacked, one back step is taken before
            // the search is sent to the fragment at index 0.
            if(fragment.getFragments2().size() > 1) {
                fragment.onBackPressedCallback();
            }
            ((ExploreFragment)fragment.getFragments2().get(0)).searchPolls(hashtag);
        }
    }

    /**
     * Any id other than the four tab ids maps to null.
     */
    public String tagForTab(int position) {
        String tag = null;
        switch (position) {
            case R.id.news_feed:
                tag = NewsFeedRecyclerFragment.class.getName();
                break;
            case R.id.explore:
                tag = ExploreFragment.class.getName();
                break;
            case R.id.notification:
                tag = NotificationsFragment.class.getName();
                break;
            case R.id.profile:
                tag = ProfileFragment.class.getName();
                break;
        }
        return tag;
    }

    /**
     * Hiding rather than removing keeps the fragment and its state for the next selection. The
     * transaction is flushed right away, as in onTabSelected.
     */
    @Override
    public void onTabUnselected(int position) {
        String tag = tagForTab(position);
        Fragment fragment = getView().getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction ft = getView().getSupportFragmentManager().beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
            getView().getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * View changes are posted with runOnUiThread so the method can be called from any thread. For
     * example, a count of 3 shows the badge with "3", while 0 hides it and syncs the profile.
     */
    @Override
    public void onBadgeCountChanged(final int count) {
        // The activity and title view are checked only before posting. The runnable reads them
        // again when it runs.
        if (getActivity() != null && getActivity().getTitleView() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().getTitleView().setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    getActivity().getTitleText().setText(String.valueOf(count));
                    if (count == 0) {
                        StyleiApplication.getApp().syncProfile();
                    }
                }
            });
        }
    }

    /**
     * Only RESULT_OK for the share request code switches to the news feed. All other results are
     * ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12345:
                    HomeScreenActivity activity = getContextReference().get();
                    activity.getTabView().setSelectedTab(R.id.news_feed);
                    break;
            }
        }
    }

    /**
     * The flag key is the profile id followed by "is_need_show_rate_dialog"; an id of 42 gives
     * "42is_need_show_rate_dialog". A profile has to be present here, since its id is read without
     * a null check. The flag is cleared before the dialog is built, so each time the flag is set
     * the dialog appears once, whatever the user chooses.
     */
    private void showRateDialogIfNeeded() {
        if (StyleiApplication.
                getApp().
                getSettingsPreferences().
                getBoolean(((StyleiApplication.getApp().getProfile2().getId() + "is_need_show_rate_dialog")), false)
                && getContextReference().get() != null) {
            StyleiApplication.getApp()
                    .getSettingsPreferences()
                    .edit()
                    .putBoolean((StyleiApplication.getApp().getProfile2().getId() + "is_need_show_rate_dialog"), false)
                    .apply();

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.landing_rate_app);

            builder.setPositiveButton(R.string.landing_open_link, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StyleiApplication.getApp().openExternalLink();
                }
            });

            builder.setNegativeButton(R.string.landing_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Routing order: a "hashtag" extra wins. Otherwise a serializable "notification" extra decides
     * the action. Send actions are considered only when there is no notification. An intent with
     * no extras at all is ignored.
     */
    public void handleIncomingIntent(final Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("hashtag")) {
                showHashtag(intent.getStringExtra("hashtag"));
            } else {
                assert getActivity() != null;
                Notification notification = (Notification) intent.getExtras().getSerializable("notification");
                if (notification != null) {
                    // Type "3" opens the album with "3". Types "2", "4" and "13" open it with "4".
                    // Types "1" and "5" push the notification's profile onto the news feed holder.
                    // Any other type does nothing.
                    switch (notification.getType()) {
                        case "3":
                            DeepLinkHandler.openAlbum(getContextReference(), notification.getPostId(), "3");
                            break;

                        case "5":
                        case "1":
                            Fragment fragmentByTag = ((HomeScreenActivity) getActivity()).getSupportFragmentManager().findFragmentByTag(NewsFeedRecyclerFragment.class.getName());
                            // Nothing is shown if the news feed holder has not been added yet.
                            if (fragmentByTag instanceof HolderFragment) {
                                Profile profile = notification.getProfile();
                                ((HolderFragment) fragmentByTag).showFragment(ProfileFragment.newInstance(profile, true));
                            }
                            break;

                        case "2":
                        case "4":
                        case "13":
                            DeepLinkHandler.openAlbum(getContextReference(), notification.getPostId(), "4");
                            break;
                    }
                } else if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                    requestStoragePermission(intent);
                }
            }
        }
    }

    /**
     * Relies on requestStoragePermission having created permissionHelper first; until then the
     * field is null.
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    PermissionHelper permissionHelper;
    /**
     * Both interceptor methods return false for every request. A grant forwards the original
     * intent to the share screen, and a denial finishes the home activity.
     */
    private void requestStoragePermission(final Intent intent) {
        final PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
            @Override
            public boolean intercept(int requestCode, Collection<String> neededPermissions, String... deniedPermissions) {
                return false;
            }

            @Override
            public boolean intercept(int requestCode, Collection<String> neededPermissions, Collection<String> deniedPermissions) {
                return false;
            }
        };
        permissionHelper = new PermissionHelper(getActivity(), new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onGranted(Collection<String> allPermissions) {
                startShareActivity(intent);
            }

            @Override
            public void onDenied(Collection<String> deniedPermission, boolean never) {
                getActivity().finish();
            }
        }, permissionInterceptor);
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * The incoming share intent is reused as it is, with its action and extras; only its component
     * is redirected to ShareActivity. Its result arrives under the same request code as the share
     * button.
     */
    private void startShareActivity(Intent intent) {
        HomeScreenActivity activity = getActivity();
        intent.setComponent(new ComponentName(activity, ShareActivity.class));
        activity.startActivityForResult(intent, 12345);
    }
}

package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.util.Callback;
import com.synolin.utilities.android.util.PaginationHelper;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Group;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.fragments.AddGroupFragment;

import java.util.List;

import rx.Subscriber;

/**
 * Screen for creating a group from the user's followers. It is also the Callback that
 * GroupCache.addGroup reports to. onComplete expects a Group, and onError expects an Exception.
 */
public class AddGroupPresenter extends BaseController<BaseActivity, AddGroupFragment> implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, NotificationManager.Client, Callback {
    private String groupName;
    private List<ContainsProfile> contacts;
    private ProfileCheckAdapter profilesAdapter;
    PaginationHelper paginationHelper;
    Subscriber<List<ContainsProfile>> profilesSubscriber;

    @Override
    public void onComplete(Object data) {
        onGroupCreated((Group)data);
    }

    @Override
    public void onError(Object error) {
        onCreateFailed((Exception)error);
    }

    public @Override void anyway(){}

    public AddGroupPresenter(AddGroupFragment v) {
        super(v);
    }

    @Override
    public void bindView() {
        super.bindView();
        NotificationManager.registerClient(this);

        // The offset handed to onLoadMore is ignored. loadPage uses contacts.size() instead, so
        // each page starts after the profiles already listed.
        paginationHelper = new PaginationHelper(0, 50) {
            @Override
            public void onLoadMore(int offset, int limit) {
                loadPage(limit);
            }
        };
        paginationHelper.setLoading(false);
        contacts = FollowManager.getInstance().getFollowers2();
        profilesAdapter = new ProfileCheckAdapter(getActivity(), contacts, 0);
        getView().getUserList().setAdapter(profilesAdapter);
    }

    private void loadPage(int limit) {
        // Only the latest subscriber is kept. unbindView unsubscribes just that one.
        profilesSubscriber = new Subscriber<List<ContainsProfile>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // A failed page still ends the loading state, so scrolling can ask again.
                paginationHelper.onLoadFinished();
            }

            @Override
            public void onNext(List<ContainsProfile> list) {
                addProfiles(list);
            }

            public void addProfiles(List<ContainsProfile> items) {
                contacts.addAll(items);
                profilesAdapter.notifyDataSetChanged();
                paginationHelper.onLoadFinished(items.size());
            }
        };
        // Offset is the current list size: with 50 followers loaded, the next request starts at
        // 50.
        FollowManager.getInstance().loadFollowers(StyleiApplication.getApp().getProfile2().getId(), limit,
                contacts.size(), profilesSubscriber);
    }

    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
        if(profilesSubscriber != null) {
            profilesSubscriber.unsubscribe();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        paginationHelper.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void handleNotificationMessage(int type, int extras, int age, Object obj) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_action:
                if (checkNetworkUnavailable(getActivity())) {
                    return;
                }
                // groupName stays null until the first text change, so trim only a non-empty
                // value. A name made only of spaces trims to empty and gets the hint toast below.
                if (!TextUtils.isEmpty(groupName)) {
                    groupName = groupName.trim();
                }
                if (TextUtils.isEmpty(groupName)) {
                    showTextFor(getActivity().getString(R.string.add_group_fragment_hint_toast), Toast.LENGTH_SHORT);
                } else {
                    List<String> selectedIds = profilesAdapter.selectedIds();
                    if (selectedIds.isEmpty()) {
                        showTextFor(getActivity().getString(R.string.profile_screen_popup_followers), Toast.LENGTH_SHORT);
                    } else {
                        // The result comes back through onComplete or onError on this presenter.
                        GroupCache.compute().addGroup(groupName, selectedIds, AddGroupPresenter.this);
                        HitBuilders.EventBuilder analytics = new HitBuilders.EventBuilder("Group management", "Button perform create group").setValue(selectedIds.size());
                        AnalyticsTracker.sendEvent(analytics);
                    }
                }
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        groupName = String.valueOf(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void onGroupCreated(Group result) {
        clearContent();
        // The activity may be gone by the time the callback arrives.
        if(getActivity() != null) {
            getActivity().onBackPressed();
        }
        // Clients are notified even when the activity was already gone.
        NotificationManager.notifyClients(262147, result);
    }

    public void onCreateFailed(Exception error) {
        clearContent();
        showResourceToastFor(R.string.add_group_fragment_unknown_error, Toast.LENGTH_SHORT);
    }
}

package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.synolin.utilities.android.util.Callback;
import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Group;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.fragments.EditGroupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits an existing group: its name and which followers belong to it. It is also the Callback for
 * GroupCache.updateGroup.
 */
public class EditGroupPresenter extends BaseController<BaseActivity, EditGroupFragment> implements View.OnClickListener, TextWatcher, Callback {
    private ProfileCheckAdapter friendAdapter;
    private ProfileCheckAdapter memberAdapter;
    private List<ContainsProfile> friends;
    private List<ContainsProfile> members;
    String groupId;
    private Group group;

    public @Override void onComplete(Object data) {
        onGroupUpdated((Group)data);
    }

    public @Override void onError(Object error) {
        onUpdateFailed((Exception) error);
    }

    public @Override void anyway() {
        
    }

    public EditGroupPresenter(EditGroupFragment fragment) {
        super(fragment);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The "group_entity" argument holds the group id, not the group itself.
        groupId = getView().getArguments().getString("group_entity");
        group = GroupCache.compute().getGroup(groupId);
        members = FollowManager.getInstance().getFollowers2();
        // Order matters: friends must be taken from the full follower list before members is
        // narrowed. friends are followers already in the group, matched by id. members are the
        // rest, matched by Profile.contains.
        friends = matchingProfiles(group.getProfile(), members);
        members = excludedProfiles(group.getProfile(), members);
        memberAdapter = new ProfileCheckAdapter(getActivity(), members, 0);
        friendAdapter = new ProfileCheckAdapter(getActivity(), friends, 1);
        getView().getFollowersList().setAdapter(memberAdapter);
        getView().getMembersList().setAdapter(friendAdapter);
        if (!TextUtils.isEmpty(group.getName())) {
            getView().getSearchField().setText(group.getName());
        }
    }

    @Override
    public void unbindView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_action:
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showResourceToast(R.string.empty_network_connection);
                    return;
                }
                String grouName = getView().getSearchField().getText().toString();
                if (TextUtils.isEmpty(grouName)) {
                    showTextFor(getActivity().getString(R.string.add_group_fragment_hint_toast), Toast.LENGTH_SHORT);
                    break;
                }
                // Resulting membership is the newly checked followers plus the current members
                // left unchecked. Checking an entry in the members list therefore removes it.
                List<String> selectedIds = collectSelectedIds(friendAdapter, memberAdapter);
                if (selectedIds.isEmpty()) {
                    showTextFor(getActivity().getString(R.string.profile_screen_popup_followers), Toast.LENGTH_SHORT);
                    break;
                }
                GroupCache.compute().updateGroup(group.getId(), grouName, selectedIds, EditGroupPresenter.this);
                // Runs right after the request is sent, before onComplete or onError.
                refreshContent();
                break;
            case R.id.back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
        }
        // The keyboard is hidden after any click except the offline return above.
        if (getContextReference().get() != null && getView() != null && getView().getSearchField() != null) {
            getActivity().setKeyboardVisible(getView().getSearchField(), false);
        }
    }

    /**
     * Returns source entries whose profile id appears in members. A null members list gives an
     * empty result, and an id listed twice adds the entry twice.
     */
    private List<ContainsProfile> matchingProfiles(List<Profile> members, List<ContainsProfile> source) {
        List<ContainsProfile> announced = new ArrayList<>();
        if (members != null) {
            for (ContainsProfile containsProfile : source) {
                for (Profile tempMember : members) {

                    if (containsProfile.getProfile().getId().equals(tempMember.getId())) {
                        announced.add(containsProfile);
                    }
                }

            }
        }
        return announced;
    }

    /**
     * A null members list yields an empty list, not the whole source.
     */
    private List<ContainsProfile> excludedProfiles(List<Profile> members, List<ContainsProfile> source) {
        List<ContainsProfile> tempProfile = new ArrayList<>();
        if (members != null) {
            for (ContainsProfile containsProfile : source) {
                if (!members.contains(containsProfile.getProfile())) {
                    tempProfile.add(containsProfile);
                }
            }
        }
        return tempProfile;
    }

    private ArrayList<String> collectSelectedIds(ProfileCheckAdapter friend, ProfileCheckAdapter memberAdapter) {
        ArrayList<String> selectedFollowerList = new ArrayList<>();
        // A missing adapter gives an empty list, which leads to the "select followers" toast.
        if (friend != null && memberAdapter != null) {
            selectedFollowerList.addAll(memberAdapter.selectedIds());
            selectedFollowerList.addAll(friend.unselectedIds());
        }
        return selectedFollowerList;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

    public void onGroupUpdated(Group result) {
        clearContent();
        getActivity().onBackPressed();
    }

    public void onUpdateFailed(Exception error) {
        clearContent();
        showResourceToastFor(R.string.add_group_fragment_unknown_error, Toast.LENGTH_SHORT);
    }
}

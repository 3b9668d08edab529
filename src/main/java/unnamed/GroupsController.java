package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Group;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.ShareActivity;
import com.syravo.stylei.ui.fragments.AddGroupFragment;
import com.syravo.stylei.ui.fragments.EditGroupFragment;
import com.syravo.stylei.ui.fragments.GroupsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for picking groups. Selected group ids are saved into the host ShareActivity.
 */
public class GroupsController extends BaseController<BaseActivity, GroupsFragment> implements View.OnClickListener,AdapterView.OnItemClickListener,NotificationManager.Client,GroupSelectAdapter.GroupClickListener
{
    private GroupSelectAdapter groupAdapter;
    public GroupsController(GroupsFragment viewProvider)
    {
        super(viewProvider);
    }

    @Override
    public void bindView()
    {
        super.bindView();
        NotificationManager.registerClient(this);
    }

    public void loadGroups()
    {
        // The adapter gets a copy of the cached groups, so its changes do not alter the list
        // returned by the cache.
        List<Group> allGroups = GroupCache.compute().loadFromDb();
        groupAdapter = new GroupSelectAdapter(getActivity(), new ArrayList<Group>(allGroups), this);
        ((GroupsFragment)getView()).listView.setAdapter(groupAdapter);
    }

    @Override
    public void unbindView()
    {
        NotificationManager.unregisterClient(this);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are ignored once the fragment has no host activity.
        if(getActivity() == null)
            return;
        switch (v.getId())
        {
            case R.id.backButton:
                getActivity().onBackPressed();
                break;
            case R.id.saveButton:
                List<String> groupIds = getSelectedGroups();
                // At least one group must be selected. For a ShareActivity host, a share built
                // from the selected ids is added before going back; other hosts just go back.
                if(groupIds != null && !groupIds.isEmpty())
                {
                    if(getActivity() instanceof ShareActivity)
                    {
                        ((ShareActivity)getActivity()).getSubscriptionShares().add(AlbumRepository.compute().createShares("2",getSelectedGroups()));
                    }
                    getActivity().onBackPressed();
                }
                else
                    showResourceToastFor(R.string.toastGroupsNoneSelected,Toast.LENGTH_SHORT);

                break;
            case R.id.actionButton:
                getActivity().pushFragmentByClass(AddGroupFragment.class,true);
                break;

        }
    }

    @Override
    public void handleNotificationMessage(int messageId,int arg1,int arg2, Object obj)
    {
        // The parent handles the message first.
        super.handleNotificationMessage(messageId,arg1,arg2,obj);
        switch (messageId)
        {
            case 262147:
                Log.i("test:","NOTIFICATION_GROUPS_CHANGED");
                // obj is the Group to add. loadGroups must have run before this message arrives,
                // since groupAdapter is set only there.
                groupAdapter.addGroup((Group)obj);
            break;
        }
    }




    @Override
    public void onGroupClick(View view, Group group)
    {
        if(getActivity() != null)
            getActivity().pushFragment(EditGroupFragment.newInstance(group.getId()),true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    private List<String> getSelectedGroups()
    {
        // Requires loadGroups to have run first.
        return groupAdapter.selectedIds();
    }




}

/*
 * Check list of groups. Each row's check state lives in a GroupItem wrapper in the adapter's own
 * list, not in ArrayAdapter's storage, which is why getCount and getItem are overridden. Tapping a
 * row flips its check state, tapping the subtitle reports the group to the listener, and
 * selectedIds gathers the ids of checked groups. addGroup appends only groups whose id is not
 * already present.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectAdapter extends ArrayAdapter {
    List<GroupItem> items = new ArrayList<GroupItem>();
    private final ViewHolderBase.ViewCreator viewCreator;
    private GroupClickListener listener;

    public GroupSelectAdapter(Context context, List<Group> objects, GroupClickListener listener) {
        super(context, 0);

        for (Group g : objects) {
            items.add(new GroupItem(g));
        }

        viewCreator = CheckableCaptionHolder.createCreator(context);
        // A null listener is replaced by one that does nothing, so subtitle taps need no null
        // check.
        this.listener = listener == null ? new GroupClickListener() {
            @Override
            public void onGroupClick(View v, Group group) {

            }
        } : listener;

    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public GroupItem getItemAt(final  int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = viewCreator.create(parent);
        }

        final CheckableCaptionHolder h = (CheckableCaptionHolder) CheckableCaptionHolder.retrieve(convertView, position);
        final GroupItem item = getItemAt(position);

        // Every row gets the signed-in user's avatar, not one tied to the group.
        AvatarImageLoader.getInstance().loadRounded(getContext(), StyleiApplication.getApp().getProfile2().getAvatar(), h.getIcon());

        h.getTitle().setText(item.getGroup().getName());

        // Listeners are set again on each bind because recycled views still carry the previous
        // row's listeners; the position is captured for this binding.
        h.getSubtitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupClick(v, getItemAt(position).getGroup());
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the checkbox at once, then notifyDataSetChanged redraws the list from
                // the stored states.
                item.setChecked3(!item.isChecked());
                h.getCheckBox().setChecked(item.isChecked());
                notifyDataSetChanged();
            }
        });

        h.getCheckBox().setChecked(item.isChecked());
        return convertView;
    }


    /**
     * Ids come back in list order, and the list is empty when nothing is checked.
     */
    public List<String> selectedIds() {
        List<String> list = new ArrayList<String>();
        for (GroupItem item : items) {
            if (item.checked) {
                list.add(item.getGroup().getId());
            }
        }

        return list;
    }

    public void addGroup(Group group) {
        GroupItem item = new GroupItem(group);

        // contains uses GroupItem.equals, so a group whose id matches an existing one ignoring
        // case, e.g. "Ab" against "aB", is not added again.
        if (!items.contains(item)) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    class GroupItem {
        Group group;
        /**
         * Starts false, so groups begin unchecked.
         */
        boolean checked;

        GroupItem(Group group) {
            this.group = group;
        }

        public Group getGroup() {
            return group;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked3(boolean checked) {
            this.checked = checked;
        }


        @Override
        public boolean equals(Object obj) {
            // Equal only to another GroupItem whose group id matches ignoring case; the ids must
            // be non-null.
            return (obj instanceof GroupItem) && getGroup().getId().equalsIgnoreCase(((GroupItem) obj).getGroup().getId());
        }
    }

    public interface GroupClickListener {
        void onGroupClick(View v, Group group);
    }
}

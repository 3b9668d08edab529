/*
 * Check list of profiles showing username, phone and rounded avatar, where each row's check state
 * lives in a ProfileItem wrapper stored in ArrayAdapter. Row taps toggle that state and redraw the
 * list. selectedIds, unselectedIds and selectedPhones read the state back in list order. Mode 1,
 * set only by the second constructor, starts every profile checked and swaps the checkbox
 * drawable; every other mode shows the plain checkbox with all entries unchecked at first.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Profile;

import java.util.ArrayList;
import java.util.List;

public class ProfileCheckAdapter extends ArrayAdapter<ProfileCheckAdapter.ProfileItem> {

    private final ViewHolderBase.ViewCreator viewCreator;
    private int mode;

    public ProfileCheckAdapter(Context context, List<Profile> profiles) {
        super(context, 0);
        // Profiles are wrapped before adding so each carries its own check state; mode stays 0.
        addAll(toItems(profiles));
        viewCreator = CheckableImageHolder.createCreator(context);
    }

    public ProfileCheckAdapter(Context context, List<ContainsProfile> objects, int mode) {
        super(context, 0);
        this.mode = mode;
        for (ContainsProfile cp : objects) {
            ProfileItem item = new ProfileItem(cp.getProfile());

            // Mode 1 starts every entry checked; other modes leave them unchecked.
            if (mode == 1) {
                item.setChecked2(true);
            }

            add(item);
        }
        viewCreator = CheckableImageHolder.createCreator(context);
    }

    public List<ProfileItem> toItems(List<Profile> profiles) {
        List<ProfileItem> items = new ArrayList<ProfileItem>();
        for (Profile p : profiles) {
            items.add(new ProfileItem(p));
        }

        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = viewCreator.create(parent);
        }

        CheckableImageHolder h = (CheckableImageHolder) CheckableImageHolder.retrieve(convertView, position);

        final ProfileItem item = getItem(position);
        Profile profile = item.getProfile();

        h.getTitle().setText(profile.getUsername());
        h.getSubtitle().setText(profile.getPhone());

        String url = profile.getAvatar();
        AvatarImageLoader.getInstance().loadRounded(getContext(), url, h.getIcon());

        if (mode == 1) {
            // Mode 1 uses the style8 drawable for the checkbox; the click behaviour is the same as
            // in other modes.
            h.getCheckBox().setButtonDrawable(ContextCompat.getDrawable(getContext(), com.syravo.stylei.R.drawable.style8));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored state and redraws; the checkbox follows on the next bind.
                    item.setChecked2(!item.isChecked());
                    notifyDataSetChanged();
                }
            });

            h.getCheckBox().setChecked(item.isChecked());
        } else {
            // Made visible on every bind in modes other than 1.
            h.getCheckBox().setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setChecked2(!item.isChecked());
                    notifyDataSetChanged();
                }
            });

            h.getCheckBox().setChecked(item.isChecked());
        }

        return convertView;
    }


    /**
     * Profile ids of checked entries in adapter order; empty when none is checked.
     */
    public List<String> selectedIds() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < getCount(); ++i) {
            if (getItem(i).checked) {
                list.add(getItem(i).getProfile().getId());
            }
        }

        return list;
    }

    /**
     * The complement of selectedIds: together the two cover every entry exactly once.
     */
    public List<String> unselectedIds() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < getCount(); ++i) {
            if (!getItem(i).checked) {
                list.add(getItem(i).getProfile().getId());
            }
        }

        return list;
    }

    /**
     * Phone numbers of checked entries, in the same order as selectedIds.
     */
    public List<String> selectedPhones() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < getCount(); ++i) {
            if (getItem(i).checked) {
                list.add(getItem(i).getProfile().getPhone());
            }
        }

        return list;
    }

    class ProfileItem {
        Profile profile;
        boolean checked;

        private ProfileItem(Profile profile) {
            this.profile = profile;
        }

        public Profile getProfile() {
            return profile;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked2(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            // ArrayAdapter's built-in filter compares toString text, so filtering goes by
            // username.
            return profile.getUsername();
        }
    }
}

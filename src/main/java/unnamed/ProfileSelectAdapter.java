/*
 * Lists profiles from ContainsProfile entries with avatar, username and a follow indicator. In
 * selection mode -1 a row tap toggles the profile in an external ProfileSelectionListener, which
 * holds the selection state, and the checkbox mirrors it while the indicator is hidden. In any
 * other mode the indicator forwards the tapped entry to ProfileSelectListener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Profile;

import java.util.List;

public class ProfileSelectAdapter extends ArrayAdapter<ContainsProfile> {

    private final ViewHolderBase.ViewCreator viewCreator = CheckableItemViewHolder.createViewCreator(getContext());

    ProfileSelectionListener selection;
    ProfileSelectListener listener;
    int selectionMode;

    public ProfileSelectAdapter(Context context, List<ContainsProfile> objects, int mode, ProfileSelectionListener selectionListener, ProfileSelectListener selectListener) {
        super(context, 0, objects);
        selectionMode = mode;
        selection = selectionListener;
        listener = selectListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = viewCreator.create(parent);
        }
        final CheckableItemViewHolder h = (CheckableItemViewHolder) CheckableItemViewHolder.retrieve(convertView, position);
        final ContainsProfile containsProfile = getItem(position);
        final Profile profile = containsProfile.getProfile();
        h.label.setText(profile.getUsername());
        String url = profile.getAvatar();
        AvatarImageLoader.getInstance().loadRounded(getContext(), url, h.icon);
        // Color 0 is fully transparent, clearing the icon background when an avatar URL is
        // present.
        if (!TextUtils.isEmpty(url))
         h.icon.setBackgroundColor(0);

        h.label.setText(profile.getUsername());

        if (selectionMode == -1) {
            h.checkbox.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state lives only in the selection listener: the tap adds or removes the
                    // profile, then the checkbox is read back from it.
                    if (!selection.isProfileSelected(profile)) {
                        selection.addProfile(profile);
                    } else {
                        selection.removeProfile(profile);
                    }

                    h.checkbox.setChecked(selection.isProfileSelected(profile));
                }
            });

            // The checkbox reflects the external selection on each bind, so rows drawn later stay
            // in step.
            h.checkbox.setChecked(selection.isProfileSelected(profile));
            h.indicator.setVisibility(View.INVISIBLE);
        } else {

            h.indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole wrapper, not just the profile, so the listener gets
                    // everything ContainsProfile carries.
                    listener.onProfileClick(containsProfile);
                }
            });

        }

        // The indicator image is set in both modes, even while it is hidden in mode -1.
        boolean isFollowed = FollowManager.isFollowedByMe(profile);

        h.indicator.setImageResource(isFollowed ? com.syravo.stylei.R.drawable.ic_people_on : com.syravo.stylei.R.drawable.ic_people_off);


        return convertView;
    }

    public interface ProfileSelectListener {
        void onProfileClick(ContainsProfile containsProfile);
    }
}

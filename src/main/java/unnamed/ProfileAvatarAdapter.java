/*
 * Lists profiles with a rounded avatar, the username and a follow indicator whose image shows
 * whether the current user follows the profile. Tapping the indicator passes that profile to the
 * listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.model.entity.Profile;

import java.util.List;

public class ProfileAvatarAdapter extends ArrayAdapter<Profile> {

    /**
     * Field initializers run after the ArrayAdapter constructor, so getContext already returns the
     * context here.
     */
    private final ViewHolderBase.ViewCreator viewCreator = CheckableItemViewHolder.createViewCreator(getContext());
    private ProfileClickListener listener;

    public ProfileAvatarAdapter(Context context, List<Profile> objects, ProfileClickListener listener) {
        super(context, 0, objects);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = viewCreator.create(parent);
        }
        CheckableItemViewHolder h = (CheckableItemViewHolder) CheckableItemViewHolder.retrieve(convertView, position);
        final Profile profile = getItem(position);

        String url = profile.getAvatar();

        AvatarImageLoader.getInstance().loadRounded(getContext(), url, h.icon);

        h.label.setText(profile.getUsername());

        boolean isFollowed = FollowManager.isFollowedByMe(profile);

        // Follow state is read on each bind, so a change in FollowManager only shows once the row
        // is redrawn.
        h.indicator.setImageResource(isFollowed ? com.syravo.stylei.R.drawable.ic_people_on : com.syravo.stylei.R.drawable.ic_people_off);


        // Set on every bind so that a recycled view reports the profile it now shows, not the
        // earlier one.
        h.indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProfileClick(profile);
            }
        });

        return convertView;
    }

    public interface ProfileClickListener {
        void onProfileClick(Profile profile);
    }
}

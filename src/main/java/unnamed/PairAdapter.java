/*
 * Shows a list of profile pairs, one pair per row, with the first profile in the left panel and
 * the second in the right panel of a DetailedItemViewHolder layout. Each side has three states:
 * hidden when its profile is null, a count when the username equals the anonymous string resource,
 * and an avatar with a click handler otherwise. Taps on a non-anonymous side are reported to the
 * ProfileListener as onFirstClick or onSecondClick.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Profile;

import java.util.List;

public class PairAdapter extends ArrayAdapter<Pair<Profile, Profile>> {
    private final ViewHolderBase.ViewCreator creator;
    private ProfileListener listener;

    public PairAdapter(Context context, int resource, List<Pair<Profile, Profile>> objects, ProfileListener listener) {
        super(context, resource, objects);
        creator = DetailedItemViewHolder.createViewCreator(getContext());
        // A null listener is replaced by one whose methods do nothing, so the click handlers below
        // can call it without checks.
        this.listener = listener != null ? listener : new ProfileListener() {
            @Override
            public void onFirstClick(Profile profile) {
            }

            @Override
            public void onSecondClick(Profile profile) {
            }
        };
    }

    public interface ProfileListener {
        void onFirstClick(Profile profile);

        void onSecondClick(Profile profile);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is built only when no recycled one is offered; every branch below resets
            // visibility, so a reused view does not keep the state of its last pair.
            convertView = creator.create(parent);
        }
        DetailedItemViewHolder holder = (DetailedItemViewHolder) DetailedItemViewHolder.retrieve(convertView, position);
        final Pair<Profile, Profile> pair = getItem(position);

        final Profile profile1 = pair.first;

        if (profile1 != null) {
            holder.name.setVisibility(View.VISIBLE);
            // A profile counts as anonymous when its username equals the anonymous string resource
            // for the current configuration; such a side shows a number and has no click action.
            if (getContext().getResources().getString(R.string.anonymous).equals(profile1.getUsername())) {
                holder.avatar.setVisibility(View.GONE);
                holder.count.setVisibility(View.VISIBLE);
                // The left side shows the anonymous negative count; String.valueOf turns it into
                // text before it is shown.
                holder.count.setText(String.valueOf(profile1.getAnonymousNegative()));
                // Clearing the listener stops a reused view from keeping the click action of a
                // named profile.
                holder.leftPanel.setOnClickListener(null);
            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.count.setVisibility(View.GONE);
                AvatarImageLoader.getInstance().loadRounded(getContext(), profile1.getAvatar(), holder.avatar);
                holder.leftPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler reads the item at this position only when tapped, so it
                        // reports the pair held there at click time.
                        listener.onFirstClick(getItem(position).first);
                    }
                });
            }
            holder.name.setText(profile1.getUsername());
        } else {
            // INVISIBLE keeps the avatar and name slots in the layout, so an empty side does not
            // shift the row, while the count is removed with GONE.
            holder.avatar.setVisibility(View.INVISIBLE);
            holder.name.setVisibility(View.INVISIBLE);
            holder.count.setVisibility(View.GONE);
        }

        final Profile profile2 = pair.second;

        // The right side follows the same three states with the time, statusIcon and message
        // views, and shows the anonymous positive count.
        if (profile2 != null) {
            holder.time.setVisibility(View.VISIBLE);
            if (getContext().getResources().getString(R.string.anonymous).equals(profile2.getUsername())) {
                holder.statusIcon.setVisibility(View.GONE);
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(String.valueOf(profile2.getAnonymousPositive()));
                // Cleared for the same reason as the left panel's listener.
                holder.rightPanel.setOnClickListener(null);
            } else {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.message.setVisibility(View.GONE);
                AvatarImageLoader.getInstance().loadRounded(getContext(), profile2.getAvatar(), holder.statusIcon);
                holder.rightPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSecondClick(getItem(position).second);
                    }
                });
            }
            holder.time.setText(profile2.getUsername());
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
            holder.time.setVisibility(View.INVISIBLE);
            holder.message.setVisibility(View.GONE);
        }

        return convertView;
    }
}

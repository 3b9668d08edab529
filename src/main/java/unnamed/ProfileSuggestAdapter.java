/*
 * Suggestion list of profiles; each row is inflated from item_member and shows a rounded avatar
 * and the username.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Profile;

import java.util.List;

public class ProfileSuggestAdapter extends ArrayAdapter<Profile> {

    Filter filter;

    public ProfileSuggestAdapter(Context context, List<Profile> profiles) {
        super(context, 0, profiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with the parent for its layout params but not attached, since the list
            // attaches the row itself.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_member, parent, false);
        }

        // Views are looked up on every bind, whether the row is new or recycled.
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);

        TextView name = (TextView) view.findViewById(R.id.name);

        Profile profile = getItem(position);

        String url = profile.getAvatar();

        AvatarImageLoader.getInstance().loadRounded(getContext(), url, avatar);

        name.setText(profile.getUsername());

        return view;
    }

    @Override
    public Filter getFilter() {
        // Returns the filter field in place of ArrayAdapter's built-in filter.
        return filter;
    }
}

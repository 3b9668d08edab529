/*
 * Callbacks for opening an album or profile and for changing the feed's filter, sort or selected
 * tag.
 */
package unnamed;

import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Profile;

public interface NewsFeedActionListener {
    void openAlbum(Album album);

    void openProfile(Profile profile);

    void onFilterChanged(String value);

    void onSortChanged(String value);

    void onTagSelected(String tag);
}

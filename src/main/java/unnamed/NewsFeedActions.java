/*
 * Callbacks a news feed item uses to report album actions with event data, clicks on voted
 * holders, and holder selection, which may be forced.
 */
package unnamed;

import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.ui.holders.NewsFeedRecyclerViewHolder;
import com.syravo.stylei.ui.holders.NewsFeedVotedHolder;

import java.util.Map;

public interface NewsFeedActions {
    void onAlbumAction(Album model, Map<String, String> eventData);

    void onVotedHolderClick(NewsFeedVotedHolder holder);

    void onHolderSelected(NewsFeedRecyclerViewHolder holder, boolean forced);
}

/*
 * Turns notification rows from a cursor into two layouts: a row with a horizontal photo strip for
 * types 2, 3, 4 and 13, and a plain image-and-text row for types 1, 5 and 6. The numeric type,
 * stored as text, drives getItemViewType, newView and bindNotification alike, so a recycled view
 * gets the holder that its type's layout provides. Rows are read into Notification objects,
 * reloaded by id through GenericDao, then bound with avatar, username, title and a GMT timestamp.
 * A list of selected ids changes each row's background and swaps the avatar for a selected icon,
 * and clicks on photos inside the strips go to the listener given at construction.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.GenericDaoHelper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.synolin.utilities.android.presenters.adapters.CacheableAdapter;
import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Notification;

import it.sephiroth.android.library.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NotificationAdapter extends CacheableAdapter implements AdapterView.OnItemClickListener {
    private final ViewHolderBase.ViewCreator creatorWithPhotos;
    private final ViewHolderBase.ViewCreator creatorPlain;
    private AdapterView.OnItemClickListener clickListener;
    /**
     * Used in bindNotification for colour, drawable and string lookups and for building photo
     * strip adapters.
     */
    Context context;

    /**
     * addSelected never adds an id twice, but getSelectedIds hands out this same list, so callers
     * can also change it directly.
     */
    private List<String> selectedIds = new ArrayList<>();

    public NotificationAdapter(Context context, Cursor c, boolean autoRequery, AdapterView.OnItemClickListener listener) {
        super(context, c, autoRequery);
        creatorWithPhotos = HorizontalListViewHolder.createViewCreator(context);
        creatorPlain = ImageTextViewHolder.createViewCreator(context);
        this.context = context;
        // A missing listener is replaced by a no-op lambda, so onItemClick can forward without a
        // null check.
        clickListener = listener != null ? listener : (AdapterView.OnItemClickListener) (adapterView, view, i, l) -> {
        };
    }

    public int getTypeIndex(Notification not) {
        // Types are 1-based text; subtracting 1 gives a 0-based index, e.g. "13" becomes 12. A
        // non-numeric type makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(not.getType()) - 1;
    }

    public int getTypeIndex(Cursor cur) {
        // Same mapping as the Notification overload, but read straight from the
        // "notification_table_type" column, so newView can pick a layout before any entity is
        // built.
        return Integer.parseInt(cur.getString(cur.getColumnIndex("notification_table_type"))) - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The item at a position is the cursor itself, cast and read for its type column.
        return getTypeIndex((Cursor) getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Thirteen view types cover indices 0 to 12, which are stored types 1 to 13.
        return 13;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Adds 1 back to return to the stored type text, e.g. index 1 gives "2"; types 2, 3, 4 and
        // 13 get the photo-strip layout and types 1, 5 and 6 the plain one.
        switch (String.valueOf(getTypeIndex(cursor) + 1)) {
            case "2":
            case "13": {
                return creatorWithPhotos.create(parent);
            }
            case "1":
            case "6": {
                return creatorPlain.create(parent);
            }
            case "3": {
                return creatorWithPhotos.create(parent);
            }
            case "4": {
                return creatorWithPhotos.create(parent);
            }
            case "5": {
                return creatorPlain.create(parent);
            }
        }
        return null;
    }

    @Override
    protected String getId(Cursor cursor) {
        // Row ids come from the "_id" column, read as text.
        return cursor.getString(cursor.getColumnIndex("_id"));
    }

    @Override
    protected Object getEntityFromCursor(Cursor cursor) {
        return readNotification(cursor);
    }

    @Override
    protected Object getFilledEntity(Object entity) {
        return loadFromDatabase((Notification) entity);
    }

    @Override
    protected void fillViewForEntity(View view, Object entity) {
        bindNotification(view, (Notification) entity);
    }

    @Override
    protected String getId(Object entity) {
        return getNotificationId((Notification) entity);
    }

    protected String getNotificationId(Notification entity) {
        return entity.getId();
    }

    protected Notification readNotification(Cursor cursor) {
        // Maps the current cursor row onto a new Notification through GenericDao's scheme for that
        // class.
        return GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Notification.class), cursor, Notification.class);
    }

    protected Notification loadFromDatabase(Notification entity) {
        // Reloads the notification stored under the id of the row-built entity.
        Notification notication = (Notification) GenericDao.getInstance().getObjectById(Notification.class, entity.getId());
        return notication;
    }

    protected void bindNotification(View view, Notification note) {
        // Selection is looked up by notification id, not by list position.
        boolean isSelected = selectedIds.contains(note.getId());

        // Both branches set a colour, so a reused view never keeps the background of the row it
        // showed before.
        if (isSelected) {
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent_150_white));
        }else{
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent_75_gray));
        }

        // creation time is stored in seconds
        Long longTS = Long.parseLong(note.getCreatedAt()) * 1000l;
        // The millisecond value, e.g. 90000 for a createdAt of "90", is formatted in GMT with the
        // SimpleDateFormat that TimestampFormatter returns for that value.
        String timeStampFormattedStr;
        {
            SimpleDateFormat sdf = TimestampFormatter.formatTimestamp(TimeZone.getTimeZone("GMT"), longTS);
            timeStampFormattedStr = sdf.format(new Date(longTS));
        }

        // Uses the same type-to-layout mapping as newView, so the holder cast in each case matches
        // the view made for that type.
        switch (String.valueOf(getTypeIndex(note) + 1)) {
            case "2":
            case "13": {
                HorizontalListViewHolder holder = (HorizontalListViewHolder) HorizontalListViewHolder.retrieve(view, -1);
                // Avatar and username are set only when the notification has a profile; a selected
                // row shows the selected icon in place of the avatar.
                if (note.getProfile() != null) {
                    if (isSelected) {
                        holder.getImage().setImageResource(R.drawable.ic_notify_selected);
                    }else {
                        AvatarImageLoader.getInstance().loadCircleAvatar(context, note.getProfile().getAvatar(), holder.getImage());
                        holder.getImage().setBackgroundColor(Color.TRANSPARENT);
                    }
                    holder.getPrimaryText().setText(note.getProfile().getUsername());
                    holder.getSecondaryText().setText(note.getTitle());
                }

                holder.getSecondaryText().setText(note.getTitle());
                holder.getTertiaryText().setText(timeStampFormattedStr);

                // The strip's tag is read as a PhotoGridAdapter. Only when the tag holds none and
                // the note has photos is a new adapter built and attached, with this adapter
                // handling its item clicks; in all other cases the strip's adapter is set to null.
                PhotoGridAdapter adapter = (PhotoGridAdapter) holder.getHorizontalList().getTag();

                if (adapter == null && note.getPhotos() != null) {
                    adapter = new PhotoGridAdapter(context, note.getPhotos(), note.getPostId(), 2130903159);

                    holder.getHorizontalList().setAdapter(adapter);
                    holder.getHorizontalList().setOnItemClickListener(this);
                } else {
                    holder.getHorizontalList().setAdapter(null);
                }
                if (note.getPhotos() != null) {
                    // The note's current photo list is passed to the adapter on each bind.
                    adapter.setPhotos(note.getPhotos());
                }
                // Turning focus off keeps the inner strip from taking focus away from its row.
                holder.getHorizontalList().setFocusable(false);
                break;
            }
            case "1":
            case "6": {
                // Plain rows for types 1 and 6 show only avatar, username, title and time.
                ImageTextViewHolder holder = (ImageTextViewHolder) ImageTextViewHolder.retrieve(view, -1);
                if (note.getProfile() != null) {
                    if (isSelected) {
                        holder.getImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notify_selected));
                    }else {
                        AvatarImageLoader.getInstance().loadCircleAvatar(context, note.getProfile().getAvatar(), holder.getImage());
                        holder.getImage().setBackgroundColor(Color.TRANSPARENT);
                    }
                    holder.getPrimaryText().setText(note.getProfile().getUsername());
                }
                holder.getSecondaryText().setText(note.getTitle());
                holder.getTertiaryText().setText(timeStampFormattedStr);

                break;
            }
            // Type 3 binds the same fields and photo strip as types 2 and 13.
            case "3": {
                HorizontalListViewHolder holder = (HorizontalListViewHolder) HorizontalListViewHolder.retrieve(view, -1);
                if (note.getProfile() != null) {
                    if (isSelected) {
                        holder.getImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notify_selected));
                    }else {
                        AvatarImageLoader.getInstance().loadCircleAvatar(context, note.getProfile().getAvatar(), holder.getImage());
                        holder.getImage().setBackgroundColor(Color.TRANSPARENT);
                    }
                    holder.getPrimaryText().setText(note.getProfile().getUsername());
                }
                holder.getSecondaryText().setText(note.getTitle());
                holder.getTertiaryText().setText(timeStampFormattedStr);
                PhotoGridAdapter adapter = (PhotoGridAdapter) holder.getHorizontalList().getTag();

                if (adapter == null && note.getPhotos() != null) {
                    adapter = new PhotoGridAdapter(context, note.getPhotos(), note.getPostId(), 2130903159);

                    holder.getHorizontalList().setAdapter(adapter);
                    holder.getHorizontalList().setOnItemClickListener(this);
                } else {
                    holder.getHorizontalList().setAdapter(null);
                }
                if (note.getPhotos() != null) {
                    adapter.setPhotos(note.getPhotos());
                }
                holder.getHorizontalList().setFocusable(false);

                break;
            }
            // Type 4 binds exactly as type 3 does.
            case "4": {
                HorizontalListViewHolder holder = (HorizontalListViewHolder) HorizontalListViewHolder.retrieve(view, -1);
                if (note.getProfile() != null) {
                    if (isSelected) {
                        holder.getImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notify_selected));
                    }else {
                        AvatarImageLoader.getInstance().loadCircleAvatar(context, note.getProfile().getAvatar(), holder.getImage());
                        holder.getImage().setBackgroundColor(Color.TRANSPARENT);
                    }
                    holder.getPrimaryText().setText(note.getProfile().getUsername());
                }
                holder.getSecondaryText().setText(note.getTitle());
                holder.getTertiaryText().setText(timeStampFormattedStr);
                PhotoGridAdapter adapter = (PhotoGridAdapter) holder.getHorizontalList().getTag();

                if (adapter == null && note.getPhotos() != null) {
                    adapter = new PhotoGridAdapter(context, note.getPhotos(), note.getPostId(), 2130903159);

                    holder.getHorizontalList().setAdapter(adapter);
                    holder.getHorizontalList().setOnItemClickListener(this);
                } else {
                    holder.getHorizontalList().setAdapter(null);
                }
                if (note.getPhotos() != null) {
                    adapter.setPhotos(note.getPhotos());
                }
                holder.getHorizontalList().setFocusable(false);
                break;
            }
            // Type 5 binds exactly as the plain types 1 and 6.
            case "5": {
                ImageTextViewHolder holder = (ImageTextViewHolder) ImageTextViewHolder.retrieve(view, -1);
                if (note.getProfile() != null) {
                    if (isSelected) {
                        holder.getImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notify_selected));
                    }else {
                        AvatarImageLoader.getInstance().loadCircleAvatar(context, note.getProfile().getAvatar(), holder.getImage());
                        holder.getImage().setBackgroundColor(Color.TRANSPARENT);
                    }
                    holder.getPrimaryText().setText(note.getProfile().getUsername());
                }
                holder.getSecondaryText().setText(note.getTitle());
                holder.getTertiaryText().setText(timeStampFormattedStr);

                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on photos in any strip arrive here, since bindNotification registers this adapter
        // on each strip it builds, and are passed on unchanged.
        clickListener.onItemClick(parent, view, position, id);
    }

    /**
     * Only the list changes here; a row's background and icon update the next time
     * bindNotification runs for it.
     */
    public void addSelected(String noteId) {
        // The contains check keeps each id at most once, so a single removeSelected call clears it
        // fully.
        if (!selectedIds.contains(noteId)){
            selectedIds.add(noteId);
        }
    }

    public void removeSelected(String noteId) {
        if (selectedIds.contains(noteId)){
            selectedIds.remove(noteId);
        }
    }

    public List<String> getSelectedIds() {
        // Returns the live list rather than a copy, so a caller's changes affect which rows bind
        // as selected.
        return selectedIds;
    }
}

/*
 * Shows comments from a database cursor in two row layouts. A comment whose profile id matches the
 * signed-in user's id, read once when the adapter is created, gets a two-text row with the date
 * and the content. Every other comment gets a row that adds the username and a rounded avatar. The
 * overridden CacheableAdapter hooks delegate to helpers that build a Comment from the cursor row,
 * reload it by id through GenericDao, take its id and bind it. Row type is worked out from the
 * cursor in newView and getItemViewType, and from the Comment in bindComment; the two must agree
 * for the holder cast to succeed.
 */
package unnamed;

import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.GenericDaoHelper;
import alex.bobro.genericdao.RequestParameters;

import android.content.Context;
import android.database.Cursor;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import com.synolin.utilities.android.presenters.adapters.CacheableAdapter;
import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Comment;
import com.syravo.stylei.model.entity.Profile;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class CommentCursorAdapter extends CacheableAdapter<Comment> {
    TextLinkifier linkifier;

    @Override
    protected void fillViewForEntity(View view, Comment profile) {
        bindComment(view, (Comment) profile);
    }

    @Override
    protected Comment getEntityFromCursor(Cursor cursor) {
        return commentFromCursor(cursor);
    }

    @Override
    protected Comment getFilledEntity(Comment profile) {
        return reloadComment((Comment) profile);
    }

    @Override
    protected String getId(Comment profile) {
        return commentId((Comment) profile);
    }

    /**
     * Read once when the adapter is created, so a later change of the signed-in profile does not
     * change which comments count as own.
     */
    String currentUserId = StyleiApplication.getApp().getProfile2().getId();
    Context context;



    private final ViewHolderBase.ViewCreator otherViewCreator;
    private final ViewHolderBase.ViewCreator ownViewCreator;

    DeepLinkHandler.ProfileLinkCallback linkListener;
    /**
     * Both creators are built up front and newView picks one per row; the callback is handed to
     * DeepLinkHandler whenever a mention in a comment is tapped.
     */
    public CommentCursorAdapter(Context context, Cursor c, DeepLinkHandler.ProfileLinkCallback callback) {
        super(context, c, 0);
        this.context = context;
        otherViewCreator = TextsImageViewHolder.createViewCreator(context);
        ownViewCreator = TwoTextViewHolder.createViewCreator(context);
        this.linkListener = callback;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // viewTypeFor returns -1 for own comments and 0 for others, so adding 1 maps them to 0
        // (own layout) and 1 (other layout); any other value leaves res null.
        int type = viewTypeFor(cursor) + 1;
        View res = null;
        switch (type) {
            case 0:
                res = ownViewCreator.create(viewGroup);
                break;
            case 1:
                res = otherViewCreator.create(viewGroup);
        }
        return res;
    }

    @Override
    protected String getId(Cursor cursor) {
        // Reads the _id column as a string from the row the cursor is on.
        return cursor.getString(cursor.getColumnIndex("_id"));
    }

    protected void bindComment(View v, Comment comment) {
        Profile profile= comment.getProfile();

        // createdAt holds seconds as a decimal string, and times 1000 gives milliseconds for Date,
        // e.g. "1500" becomes 1500000; a non-numeric value throws NumberFormatException.
        Long timestamp = Long.parseLong(comment.getCreatedAt()) * 1000;

        SimpleDateFormat format = TimestampFormatter.formatTimestamp(TimeZone.getTimeZone("GMT"), timestamp);
        Date date = new Date(timestamp);

        int viewType = viewTypeOfComment(comment);

        // A new linkifier is built on every bind; only text matching MENTION_PATTERN becomes a
        // link, and a tap opens it as a profile link through DeepLinkHandler.
        linkifier = new TextLinkifier(new LinkClickListener() {
            @Override
            public void onLinkClicked(CharSequence linkText) {
                DeepLinkHandler.openProfileLink(context, linkText.toString(), linkListener);
            }
        }, null, Collections.singletonList(TextLinkifier.MENTION_PATTERN));


        switch (viewType) {
            case 0:
                // Own comment: no username or avatar, only the date and the linkified content;
                // setMovementMethod lets the subtitle's link spans receive taps.
                TwoTextViewHolder h1 = (TwoTextViewHolder) TwoTextViewHolder.retrieve(v, -1);

                h1.title.setText(format.format(date));
                h1.subtitle.setMovementMethod(LinkMovementMethod.getInstance());
                h1.subtitle.setText(linkifier.linkify(comment.getContent()));

                break;
            case 1:
                // Another user's comment: date, author username, rounded avatar and linkified
                // content in the detail view, which also needs the movement method for taps.
                TextsImageViewHolder h2 = (TextsImageViewHolder) TextsImageViewHolder.retrieve(v, -1);

                h2.title.setText(format.format(date));
                h2.subtitle.setText(profile.getUsername());
                AvatarImageLoader.getInstance().loadRounded(context, comment.getProfile().getAvatar(), h2.icon);
                h2.detail.setMovementMethod(LinkMovementMethod.getInstance());
                h2.detail.setText(linkifier.linkify(comment.getContent()));

                break;
        }


    }

    protected String commentId(Comment comment) {
        return comment.getId();
    }

    protected Comment commentFromCursor(Cursor cursor) {
        Comment comment = GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Comment.class), cursor, Comment.class);

        return comment;
    }

    protected Comment reloadComment(Comment comment) {
        // Loads the stored comment by id with request mode JUST_PARENT and casts the result, so a
        // null from the DAO comes back as null.
        return (Comment) GenericDao.getInstance().getObjectById(new RequestParameters.Builder().withRequestMode(RequestParameters.RequestMode.JUST_PARENT).build(), Comment.class, comment.getId());
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item at this position is used as a cursor on that row, which viewTypeFor turns into
        // a Comment.
        Cursor cursor = (Cursor) getItem(position);
        return viewTypeFor(cursor);
    }

    /**
     * Builds a full Comment from the current cursor row only to compare its profile id with
     * currentUserId; returns -1 for own comments and 0 for others, one less than viewTypeOfComment
     * gives for the same comment.
     */
    public int viewTypeFor(Cursor cursor) {
        int viewType = 0;

        Comment comment = GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Comment.class), cursor, Comment.class);

        if (currentUserId.equals(comment.getProfile().getId())) {
            viewType = 0;
        } else {
            viewType = 1;
        }

        return viewType - 1;
    }

    /**
     * Returns 0 for a comment by the current user and 1 otherwise; bindComment switches on this to
     * pick the holder type.
     */
    public int viewTypeOfComment(Comment comment) {
        int viewType = 0;

        if (currentUserId.equals(comment.getProfile().getId())) {
            viewType = 0;
        } else {
            viewType = 1;
        }

        return viewType;
    }
}

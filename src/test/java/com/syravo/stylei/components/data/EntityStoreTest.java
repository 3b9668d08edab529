/*
 * Tests the app's local entity storage under Robolectric. Entities are saved through the
 * GenericDao singleton and read back three ways: by id, by content-resolver queries on each
 * scheme's URI, and by GenericDaoHelper.fromCursor on such a cursor. They are then deleted by
 * entity, by an id array and by a where clause. Application startup registers the schemes and the
 * DAO, so setUp only takes the context. Each test closes the "stylei" database helper afterwards.
 */
package com.syravo.stylei.components.data;

import alex.bobro.genericdao.GenericDao;
import alex.bobro.genericdao.GenericDaoHelper;
import alex.bobro.genericdao.Scheme;

import android.content.Context;
import android.database.Cursor;

import com.syravo.stylei.model.entity.Album;
import com.syravo.stylei.model.entity.Comment;
import com.syravo.stylei.model.entity.Notification;
import com.syravo.stylei.model.entity.Photo;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.Vote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local entity store: the app's entities saved, read by the CursorLoader queries and adapters,
 * and deleted through GenericDao and the app's StyleiContentProvider under the manifest's authority.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityStoreTest {

    private Context context;

    @Before
    public void setUp() {
        // StyleiApplication.onCreate has registered the entity schemes and GenericDao.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Closes the database connection so that no open helper is carried into the next test.
        DatabaseHelper.getInstance("stylei").close();
    }

    /**
     * Sets only id and username, which is enough for the nested-entity and column checks.
     */
    private static Profile profile(String id, String username) {
        Profile profile = new Profile();
        profile.setId(id);
        profile.setUsername(username);
        return profile;
    }

    /**
     * The URL and vote counts are derived from fixed values, and the votes are copied into a
     * mutable list.
     */
    private static Photo photo(String id, Vote... votes) {
        Photo photo = new Photo();
        photo.setId(id);
        photo.setUrl("http://127.0.0.1/" + id + ".jpg");
        photo.setVotedPositive("1");
        photo.setVotedNegative("0");
        photo.setVotes(new ArrayList<>(Arrays.asList(votes)));
        return photo;
    }

    /**
     * The content is "text " plus the id, which the cursor test checks.
     */
    private static Comment comment(String id, String albumId, Profile author, String createdAt) {
        Comment comment = new Comment();
        comment.setId(id);
        comment.setAlbums_id(albumId);
        comment.setProfile(author);
        comment.setContent("text " + id);
        comment.setCreatedAt(createdAt);
        return comment;
    }

    @Test
    public void savedEntityLoadsBackByIdWithNestedLists() {
        Profile ann = profile("7", "ann");
        Album saved = new Album("a1", "7", ann, "which one?", "1500000000",
                Arrays.asList(photo("p1", new Vote("v1", "p1", ann, "1"), new Vote("v2", "p1", profile("8", "bob"), "-1")),
                        photo("p2")), null);

        // Saves the album together with its nested author, photos and votes, which the reads below
        // restore.
        GenericDao.getInstance().save(saved);
        Album loaded = GenericDao.getInstance().getObjectById(Album.class, "a1");

        assertEquals("ann", loaded.getProfile().getUsername());
        assertEquals(2, loaded.getPhotos().size());
        Photo first = loaded.getPhotos().get(0);
        assertEquals("http://127.0.0.1/p1.jpg", first.getUrl());
        // Vote order is kept: the second vote loaded is the one saved second.
        assertEquals(2, first.getVotes().size());
        assertEquals("bob", first.getVotes().get(1).getProfile().getUsername());
        assertEquals("-1", first.getVotes().get(1).getRate());
        // A photo saved with no votes loads with an empty list.
        assertTrue(loaded.getPhotos().get(1).getVotes().isEmpty());
    }

    @Test
    public void tableQueryGivesTheColumnsTheAdaptersRead() {
        // The two a1 comments are saved out of creation order, so only the query's ascending sort
        // puts c1 first.
        GenericDao.getInstance().saveCollection(Arrays.asList(
                comment("c2", "a1", profile("8", "bob"), "200"),
                comment("c1", "a1", profile("7", "ann"), "100"),
                comment("c3", "a2", profile("7", "ann"), "300")));
        GenericDao.getInstance().save(new Notification("n1", "13", "a1", "t", "100", profile("7", "ann"), null));

        // ResultsCommentsPresenter's loader, read as CommentCursorAdapter reads it
        Cursor comments = context.getContentResolver().query(Scheme.getSchemeInstance(Comment.class).getUri(context),
                null, "comments_albums_id = ?", new String[]{"a1"}, "comments_createdAt asc");
        // Only the a1 comments match; c3 belongs to a2.
        assertEquals(2, comments.getCount());
        comments.moveToFirst();
        // The row id column _id holds the comment's id, as cursor adapters expect.
        assertEquals("c1", comments.getString(comments.getColumnIndex("_id")));
        // Rebuilds a Comment from the current row, including its author's id and username.
        Comment first = GenericDaoHelper.fromCursor(GenericDaoHelper.getSchemeInstanceOrThrow(Comment.class), comments, Comment.class);
        assertEquals("7", first.getProfile().getId());
        assertEquals("ann", first.getProfile().getUsername());
        assertEquals("text c1", first.getContent());
        comments.close();

        // NotificationAdapter's view type column
        Cursor notifications = context.getContentResolver().query(Scheme.getSchemeInstance(Notification.class).getUri(context),
                null, null, null, null);
        notifications.moveToFirst();
        // The type is stored in the notification_table_type column.
        assertEquals("13", notifications.getString(notifications.getColumnIndex("notification_table_type")));
        assertEquals("n1", notifications.getString(notifications.getColumnIndex("_id")));
        notifications.close();
    }

    @Test
    public void deletesByEntityByKeysAndByWhereClause() {
        GenericDao.getInstance().saveCollection(Arrays.asList(
                comment("c1", "a1", profile("7", "ann"), "100"),
                comment("c2", "a1", profile("7", "ann"), "200"),
                comment("c3", "a1", profile("7", "ann"), "300")));
        GenericDao.getInstance().saveCollection(Arrays.asList(
                new Notification("n1", "1", "a1", "t", "1000", profile("7", "ann"), null),
                new Notification("n2", "1", "a1", "t", "3000", profile("8", "bob"), null),
                new Notification("n3", "1", "a1", "t", "2000", profile("9", "cid"), null)));

        // Deletes by entity; the author and date passed are null, and c1 is still gone afterwards.
        GenericDao.getInstance().delete(comment("c1", "a1", null, null));
        // Deletes by key array.
        GenericDao.getInstance().delete(Comment.class, new String[]{"c3"});
        // The table-qualified profile column removes n2, whose author has id 8.
        GenericDao.getInstance().delete(Notification.class, "notification_table.profile = ?", "8");
        // createdAt below 2000 removes n1 (1000); n3, at exactly 2000, stays.
        GenericDao.getInstance().delete(Notification.class, "createdAt < ?", "2000");

        assertNull(GenericDao.getInstance().getObjectById(Comment.class, "c1"));
        assertNotNull(GenericDao.getInstance().getObjectById(Comment.class, "c2"));
        assertNull(GenericDao.getInstance().getObjectById(Comment.class, "c3"));
        List<Notification> left = GenericDao.getInstance().getObjects(Notification.class);
        // Only n3 survives both notification deletes.
        assertEquals(1, left.size());
        assertEquals("n3", left.get(0).getId());
    }

    @Test
    public void profileJsonKeepsTheToken() {
        Profile profile = profile("7", "ann");
        profile.setToken("secret-token");

        // The JSON round trip must keep the token as well as the public fields.
        Profile restored = Profile.fromJson(profile.toJson());

        assertEquals("secret-token", restored.getToken());
        assertEquals("ann", restored.getUsername());
    }
}

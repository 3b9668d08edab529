/*
 * Holds one comment on an album, stored by the annotated DAO in table comments keyed by _id, with
 * a many-to-one link to the author profile. Gson maps album_id and created_at onto the fields.
 * copy fills a blank instance through Copyable.Factory and shares the Profile object, and equality
 * goes by id.
 */
package com.syravo.stylei.model.entity;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;
import alex.bobro.genericdao.entities.ForeignKeyActions;
import alex.bobro.genericdao.entities.RelationType;

import com.syravo.stylei.model.Copyable;

import java.io.Serializable;
import java.util.Comparator;

import com.google.gson.annotations.SerializedName;
import unnamed.ObjectCache;

@TableAnnotation(keyField = "_id", tableName = "comments")
public class Comment implements Copyable, ObjectCache.Keyed<String>, Serializable {
    /**
     * Sorts newest first: both createdAt values are parsed as longs and the second is compared
     * with the first, so a comment at 300 sorts before one at 120. Both comments and both
     * timestamps must be non-null decimal strings, since nothing here handles null.
     */
    public static Comparator<Comment> COMMENTS_COMPARATOR =
            new Comparator<Comment>() {
        @Override
        public int compare(Comment object1, Comment object2) {
            long o1 = Long.parseLong(object1.getCreatedAt());
            long o2 = Long.parseLong(object2.getCreatedAt());
            return Long.valueOf(o2).compareTo(o1);
        }
    };

    @FieldAnnotation(name = "_id")
    private String id;

    @FieldAnnotation
    @SerializedName("album_id")
    private String albums_id;

    @FieldAnnotation(relation = RelationType.MANY_TO_ONE, foreignKeyAction = ForeignKeyActions.NO_ACTION)
    private Profile profile;

    @FieldAnnotation
    private String content;

    @FieldAnnotation
    @SerializedName("created_at")
    private String createdAt;


    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getAlbums_id() {
        return albums_id;
    }
    public void setAlbums_id(String albums_id) {
        this.albums_id = albums_id;
    }
    public Profile getProfile() {
        return profile;
    }
    public void setProfile(Profile profile) {
        this.profile = profile;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getCreatedAt() {
        return createdAt;
    }
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String getDistinctAttribute() {
        return id;
    }

    @Override
    public Object copy(boolean deep) {
        Comment result = Factory.createInstanceOf(this);
        return result.fill(this);
    }

    @Override
    public Object copy() {
        return copy(false);
    }

    /**
     * Copies all five fields into this instance and returns it. The profile reference is shared,
     * not cloned.
     */
    private Comment fill(Comment comment) {
        setId(comment.getId());
        setAlbums_id(comment.getAlbums_id());
        setProfile(comment.getProfile());
        setContent(comment.getContent());
        setCreatedAt(comment.getCreatedAt());
        return this;
    }

    /**
     * Calls profile.toString() directly, so profile must be non-null here.
     */
    public String toString(){
        return new StringBuilder()
                .append("[id:")
                .append(getId())
                .append(", album_id:")
                .append(getAlbums_id())
                .append(", profile:[")
                .append(profile.toString())
                .append("]")
                .append(", content:")
                .append(getContent())
                .append(", created_at:")
                .append(getCreatedAt())
                .append("]")
                .toString();
    }

    /**
     * True when the other object is a Comment with the same id. This comment's id must be
     * non-null, because equals is called on it.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Comment && getId().equals(((Comment)o).getId());
    }

}

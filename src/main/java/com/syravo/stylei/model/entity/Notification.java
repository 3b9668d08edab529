/*
 * Holds one notification: a type string, the related post id, a title, a creation time, the
 * profile it concerns and attached photos. It is stored by the annotated DAO in notification_table
 * keyed by _id, with many-to-one and many-to-many relations, and filled from JSON by Gson. copy
 * fills a blank instance through Copyable.Factory with shared references, and equals and hashCode
 * both use the id.
 */
package com.syravo.stylei.model.entity;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;
import alex.bobro.genericdao.entities.RelationType;

import com.syravo.stylei.model.Copyable;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import unnamed.ObjectCache;

@TableAnnotation(keyField = "_id", tableName = "notification_table")
public class Notification implements Copyable, ObjectCache.Keyed<String>, Serializable {
    /**
     * Sorts newest first when both createdAt values are present, so 500 against 200 returns -1 and
     * puts the 500 notification first. If either value is null the pair compares as 0, and
     * Collections.sort, being stable, keeps their existing order. Non-null values must be decimal
     * strings.
     */
    public static Comparator<Notification> NOTIFICATION_COMPARATOR =
            new Comparator<Notification>() {
        @Override
        public int compare(Notification object1, Notification object2) {
            int result = 0;
            if(object1.getCreatedAt() != null && object2.getCreatedAt() != null){
                long o1 = Long.parseLong(object1.getCreatedAt());
                long o2 = Long.parseLong(object2.getCreatedAt());
                result = Long.valueOf(o2).compareTo(o1);
            }
            return result;
        }
    };

    @FieldAnnotation(name = "_id")
    private String id;

    @FieldAnnotation
    private String type;

    @FieldAnnotation
    @SerializedName("post_id")
    private String postId;

    @FieldAnnotation
    private String title;

    @FieldAnnotation
    @SerializedName("created_at")
    private String createdAt;

    @FieldAnnotation(relation = RelationType.MANY_TO_ONE)
    private Profile profile;

    @FieldAnnotation(relation = RelationType.MANY_TO_MANY)
    private List<Photo> photos;

    public Notification() {
    }

    /**
     * Builds a notification that carries only a type, with every other field null.
     */
    public Notification(String type) {
        this.type = type;
    }

    public Notification(String id, String type, String postId, String title, String createdAt, Profile profile, List<Photo> photos) {
        this.id = id;
        this.type = type;
        this.postId = postId;
        this.title = title;
        this.createdAt = createdAt;
        this.profile = profile;
        this.photos = photos;
    }

    @Override
    public Object copy(boolean deep) {
        Notification result = Factory.createInstanceOf(this);
        return result.fill(this);
    }

    /**
     * Copies every field into this instance. Profile and photos are shared references, so editing
     * the copy's photo list edits the original's.
     */
    private Notification fill(Notification notification) {
        setId(notification.getId());
        setType(notification.getType());
        setPostId(notification.getPostId());
        setTitle(notification.getTitle());
        setCreatedAt(notification.getCreatedAt());
        setProfile(notification.getProfile());
        setPhotos(notification.getPhotos());
        return this;
    }

    @Override
    public Object copy() {
        return copy(false);
    }

    @Override
    public String getDistinctAttribute() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Profile getProfile() {
        return profile;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Null-safe for profile and photos. The other fields print as "null" when unset.
     */
    public String toString() {
        return new StringBuilder()
                .append("[id:")
                .append(id)
                .append(", type:")
                .append(type)
                .append(", postId:")
                .append(postId)
                .append(", title:")
                .append(title)
                .append(", createdAt:")
                .append(createdAt)
                .append(", profile:")
                .append(profile == null ? "null" : profile.toString())
                .append(", photos:")
                .append(photos == null ? "null" : photos.toString())
                .append("]")
                .toString();
    }

    /**
     * Matches by id only. This notification's id must be non-null, because equals is called on it.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof Notification && getId().equals(((Notification)object).getId());
    }

    /**
     * Hashes the id so it agrees with equals, which lets notifications work as HashMap or HashSet
     * keys. The id must be non-null.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

}

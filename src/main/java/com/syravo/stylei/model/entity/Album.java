/*
 * Holds an album entity, stored by the annotation-driven DAO in table albums keyed by _id and
 * filled from JSON by Gson through the @SerializedName keys. Photos and comments are one-to-many
 * relations and the owner profile is many-to-one, while phones and sharedUrl carry no field
 * annotation. Several flags arrive as strings and are read through boolean helpers that treat only
 * "1" as true. copy builds a blank instance through Copyable.Factory and fills it from this one,
 * giving it fresh photo and comment lists that still hold the same element objects and profile.
 */
package com.syravo.stylei.model.entity;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;
import alex.bobro.genericdao.entities.ForeignKeyActions;
import alex.bobro.genericdao.entities.RelationType;

import android.text.TextUtils;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import unnamed.ObjectCache;

@TableAnnotation(keyField = "_id", tableName = "albums")
public class Album implements Copyable, ObjectCache.Keyed<String>, Serializable {
    /**
     * Sorts newest first by parsing createdAt as a long and comparing the second value against the
     * first. For example, 200 against 100 gives Long(100).compareTo(200) = -1, so the 200 album
     * comes first. A null album counts as 0 and so sorts after positive timestamps. createdAt must
     * be a decimal string, because parseLong throws NumberFormatException otherwise.
     */
    public static Comparator<Album> ALBUMS_COMPARATOR =
            new Comparator<Album>() {
        @Override
        public int compare(Album object1, Album object2) {

            long o1 = 0;
            if(object1 != null){
                o1 = Long.parseLong(object1.getCreatedAt());
            }

            long o2 = 0;
            if(object2 != null){
                o2 = Long.parseLong(object2.getCreatedAt());
            }

            return Long.valueOf(o2).compareTo(o1);
        }
    };

    @FieldAnnotation(name = "_id")
    private String id;

    @FieldAnnotation
    @SerializedName("user_id")
    private String userId;

    @FieldAnnotation(relation = RelationType.MANY_TO_ONE,foreignKeyAction = ForeignKeyActions.NO_ACTION)
    private Profile profile;

    @FieldAnnotation
    private String description;

    @FieldAnnotation
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Both lists start empty so a default-built album has non-null lists. The constructors and
     * setters may still store null, and the getters mask that.
     */
    @FieldAnnotation(relation = RelationType.ONE_TO_MANY)
    private List<Photo> photos = new ArrayList<Photo>();

    @FieldAnnotation(relation = RelationType.ONE_TO_MANY)
    private List<Comment> comments = new ArrayList<Comment>();

    @FieldAnnotation
    @SerializedName("album_rate")
    private int albumRate;

    @FieldAnnotation
    @SerializedName("positive_voters")
    private int positiveVoters;

    @FieldAnnotation
    @SerializedName("negative_voters")
    private int negativeVoters;

    /**
     * These two fields have neither a field annotation nor a serialized name. They are set only
     * through their setters.
     */
    private List<String> phones;
    private String sharedUrl;

    /**
     * Kept as a string. isUserVoted reads "1" as voted and any other value, null included, as not
     * voted.
     */
    @FieldAnnotation
    private String isCurrentUserVoted;

    @FieldAnnotation
    private String isSharedOnMe;

    @FieldAnnotation
    private String global;

    @FieldAnnotation
    @SerializedName("facebook_cover")
    private String collageImage;

    @FieldAnnotation
    private String isMyFriendsPoll;

    public Album(){
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in the album.
     */
    public Album(List<Photo> photos){
        this.photos = photos;
    }

    public Album(String id, String user_id, Profile profile, String description, String create_at, List<Photo> photos,List<Comment> comments){
        this.id = id;
        this.userId = user_id;
        this.profile = profile;
        this.description = description;
        this.createdAt = create_at;
        this.photos = photos;
        this.comments = comments;
    }

    /**
     * Null-safe for profile, photos and comments. It leaves out createdAt, the vote counts and the
     * flag fields.
     */
    public String toString(){
        return new StringBuilder()
                .append("[id:")
                .append(id)
                .append(", userId:")
                .append(userId)
                .append(", description:")
                .append(description)
                .append(", profile:[")
                .append(profile == null ? "null" : profile.toString())
                .append("]")
                .append(", photos:[")
                .append(photos == null ? "null" : photos.toString())
                .append("]")
                .append(", comments:[")
                .append(comments == null ? "null" : comments.toString())
                .append("]")
                .append("]")
                .toString();
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public Profile getProfile() {
        return profile;
    }
    public void setProfile(Profile profile) {
        this.profile = profile;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getCreatedAt() {
        return createdAt;
    }
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
    /**
     * When the field is null this returns a new empty list each time, and anything added to that
     * list is not kept by the album.
     */
    public List<Photo> getPhotos() {
        return photos == null ? new ArrayList<Photo>() : photos;
    }
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
    public List<Comment> getComments() {
        return comments != null ? comments : new ArrayList<Comment>();
    }
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public int getAlbumRate() {
        return albumRate;
    }
    public void setAlbumRate(int albumRate) {
        this.albumRate = albumRate;
    }
    public int getPositiveVoters() {
        return positiveVoters;
    }
    public void setPositiveVoters(int positiveVoters) {
        this.positiveVoters = positiveVoters;
    }
    public int getNegativeVoters() {
        return negativeVoters;
    }
    public void setNegativeVoters(int negativeVoters) {
        this.negativeVoters = negativeVoters;
    }
    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }
    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }
    public List<String> getPhones() {
        return phones;
    }

    public boolean isUserVoted() {
        return "1".equals(isCurrentUserVoted);
    }

    public void setIsCurrentUserVoted(String isCurrentUserVoted) {
        this.isCurrentUserVoted = isCurrentUserVoted;
    }

    public String getIsCurrentUserVoted(){
        return isCurrentUserVoted;
    }

    public void setGlobal(String global) {
        this.global = global;
    }

    public void setIsSharedOnMe(String isSharedOnMe) {
        this.isSharedOnMe = isSharedOnMe;
    }

    public void setIsMyFriendsPoll(String isMyFriendsPoll) {
        this.isMyFriendsPoll = isMyFriendsPoll;
    }

    /**
     * Falls back to the first photo's url when the stored cover is null or empty. In that case the
     * field photos must hold at least one element, or get(0) throws.
     */
    public String getCollageImage() {
        return TextUtils.isEmpty(collageImage)? photos.get(0).getUrl() : collageImage;
    }

    public void setCollageImage(String collageImage) {
        this.collageImage = collageImage;
    }

    public boolean isAlbumGlobal(){
        return "1".equals(global);
    }
    public boolean isAlbumSharedOnMe(){
        return "1".equals(isSharedOnMe);
    }
    public boolean isMyFriendPoll(){
        return "1".equals(isMyFriendsPoll);
    }
    /**
     * && binds tighter than ||, so this reads as own album OR shared on me OR (friend's poll AND
     * global). A friend's poll that is not global gives false, while a shared album gives true
     * whatever global holds.
     */
    public boolean isNewsFeedAlbum(){
        return isCurrentUserAlbum() || isAlbumSharedOnMe() || isMyFriendPoll() && isAlbumGlobal();
    }

    /**
     * Global albums are always shareable. Otherwise the owner profile's id must equal a fixed id
     * literal, and the null check keeps a missing profile from throwing.
     */
    public boolean canShareAlbum(){
        return isAlbumGlobal() || (getProfile() != null && "776".equals(getProfile().getId()));
    }

    /**
     * Puts the id into a fixed URL template. A null id is formatted as the text "null".
     */
    public String getLink(){
        return String.format("https://albums.example/albums/%s", id);
    }

    /**
     * Gets a blank Album of the same runtime class from Factory, then fills it with this album's
     * fields.
     */
    @Override
    public Object copy(boolean deep) {
        Album result = Factory.createInstanceOf(this);
        return result.fill(this);
    }

    @Override
    public Object copy() {
        return copy(false);
    }

    /**
     * Writes into this instance and returns it. The photo and comment lists are new ArrayLists
     * built over the getters, so a null source list becomes an empty one and list edits stay
     * separate. The Photo, Comment and Profile objects themselves are shared. Fields not set here,
     * such as global or collageImage, keep their defaults in the copy.
     */
    private Album fill(Album album) {
        setId(album.getId());
        setUserId(album.getUserId());
        setProfile(album.getProfile());
        setDescription(album.getDescription());
        setCreatedAt(album.getCreatedAt());
        setPhotos(new ArrayList<>(album.getPhotos()));
        setComments(new ArrayList<>(album.getComments()));
        setAlbumRate(album.getAlbumRate());
        setPositiveVoters(album.getPositiveVoters());
        setNegativeVoters(album.getNegativeVoters());
        setIsCurrentUserVoted(album.getIsCurrentUserVoted());
        return this;
    }

    /**
     * Compares ids with TextUtils.equals, which also counts two null ids as equal.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof Album) && TextUtils.equals(getId(), ((Album)o).getId());
    }

    /**
     * Supplies the id as this entity's key for ObjectCache.Keyed.
     */
    @Override
    public String getDistinctAttribute() {
        return id;
    }

    /**
     * Reads the field directly, so a null list and an empty list both give false.
     */
    public boolean hasComments() {
        return comments != null && !comments.isEmpty();
    }

    /**
     * Compares the owner id with the id of the application's current profile. userId must be
     * non-null, because equals is called on it.
     */
    public boolean isCurrentUserAlbum() {
        return getUserId().equals(StyleiApplication.getApp().getProfile2().getId());
    }

    /**
     * Refreshes only vote state, rate and photos from another album, keeping this album's id,
     * description, profile and comments. The photo list is taken by reference, or as a new empty
     * list when the source has none.
     */
    public void copyMainAttributesFrom(Album album) {
        setIsCurrentUserVoted(album.getIsCurrentUserVoted());
        setAlbumRate(album.getAlbumRate());
        setNegativeVoters(album.getNegativeVoters());
        setPositiveVoters(album.getPositiveVoters());
        setPhotos(album.getPhotos());
    }
}

/*
 * Stores one vote in the local "votes" table, keyed by the vote_id column, and links it to a
 * Profile through a many-to-one relation whose foreign key takes no action on change. Photo keeps
 * its votes in a one-to-many list of this type. A copy made through Copyable.Factory and fill
 * shares the same Profile reference rather than duplicating it.
 */
package com.syravo.stylei.model.entity;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;
import alex.bobro.genericdao.entities.ForeignKeyActions;
import alex.bobro.genericdao.entities.RelationType;

import com.syravo.stylei.model.Copyable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import unnamed.ObjectCache;

@TableAnnotation(tableName = "votes", keyField = Vote.FIELD_VOTE_ID)
public class Vote implements Copyable, ObjectCache.Keyed<String>, Serializable {

    /**
     * Serves as both the table's key field and the id column name, so the two always agree.
     */
    public static final String FIELD_VOTE_ID = "vote_id";

    @FieldAnnotation(name = FIELD_VOTE_ID)
    private String id;
    /**
     * The JSON key is "photo_id" even though the field is named photos_id.
     */
    @FieldAnnotation
    @SerializedName("photo_id")
    private String photos_id;
    @FieldAnnotation(relation = RelationType.MANY_TO_ONE, foreignKeyAction = ForeignKeyActions.NO_ACTION)
    private Profile profile;
    @FieldAnnotation
    private String rate;

    public Vote() {
    }

    public Vote(String id, String photos_id, Profile profile, String rate) {
        this.id = id;
        this.photos_id = photos_id;
        this.profile = profile;
        this.rate = rate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPhotos_id(String photos_id) {
        this.photos_id = photos_id;
    }

    public String getPhotos_id() {
        return photos_id;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRate() {
        return rate;
    }

    @Override
    public String getDistinctAttribute() {
        return id;
    }

    /**
     * The flag is not read; every field, including the Profile reference, is copied.
     */
    @Override
    public Object copy(boolean onlyPersistentFields) {
        return Copyable.Factory.createInstanceOf(this)
                .fill(this);
    }

    private Vote fill(Vote other) {
        this.setId(other.getId());
        this.setPhotos_id(other.getPhotos_id());
        this.setProfile(other.getProfile());
        this.setRate(other.getRate());
        return this;
    }

    @Override
    public Object copy() {
        return copy(false);
    }

    /**
     * Equal only when both the vote id and the photo id match; this vote's two ids must be
     * non-null.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Vote
                && getId().equals(((Vote) o).getId()) && getPhotos_id().equals(((Vote) o).getPhotos_id());
    }

    /**
     * Parses the id as a decimal int and multiplies it by 17, so id "3" gives 51. The id must be
     * numeric and fit in an int, and large values wrap on overflow. Votes that are equal share an
     * id and so hash alike.
     */
    @Override
    public int hashCode() {
        return Integer.parseInt(id) * 17;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("[id=").append(id)
                .append(", photos_id=").append(photos_id)
                .append(", profile=").append(profile == null ? "null" : profile.toString())
                .append(", rate=").append(rate)
                .append("]")
                .toString();
    }
}

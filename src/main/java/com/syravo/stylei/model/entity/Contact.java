/*
 * Represents a contact: an id, a subscription state taken from the constants below, and the linked
 * profile. It is stored by the annotated DAO in table contact keyed by id and parsed from JSON
 * with contact_id as the id. It travels between Android components as a Parcelable whose write
 * order matches the private Parcel constructor. copy fills a blank instance through
 * Copyable.Factory and shares the Profile.
 */
package com.syravo.stylei.model.entity;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;
import alex.bobro.genericdao.entities.RelationType;
import alex.bobro.genericdao.entities.SQLiteType;

import android.os.Parcel;
import android.os.Parcelable;

import com.syravo.stylei.model.Copyable;

import java.util.Comparator;

import com.google.gson.annotations.SerializedName;
import unnamed.ObjectCache;

@TableAnnotation(tableName = "contact", keyField = "id")
public class Contact implements Parcelable, Copyable, ContainsProfile, ObjectCache.Keyed<String> {

    /**
     * The states the subscriptions field can hold. SUBSCRIPTION_NONE is also the default for a new
     * contact.
     */
    public static final int SUBSCRIPTION_REQUEST_SENT = 0;
    public static final int SUBSCRIPTION_REQUEST_RECEIVED = 1;
    public static final int SUBSCRIPTION_REQUEST_FOLLOWING = 2;
    public static final int SUBSCRIPTION_REQUEST_FOLLOWER = 3;
    public static final int SUBSCRIPTION_REQUEST_BOTH = 4;
    public static final int SUBSCRIPTION_NONE = -1;

    /**
     * Sorts by profile username, ignoring case, so "anna" comes before "Bob". Every contact
     * compared needs a profile with a non-null username.
     */
    public static final Comparator<Contact> CONTACT_COMPARATOR =
            new Comparator<Contact>() {
                @Override
                public int compare(Contact c1, Contact c2) {
                    String s1 = c1.getProfile().getUsername();
                    String s2 = c2.getProfile().getUsername();
                    return s1.compareToIgnoreCase(s2);
                }
            };

    @FieldAnnotation
    @SerializedName("contact_id")
    private String id;

    /**
     * Stored as an SQLite INTEGER column and set to SUBSCRIPTION_NONE until something else is
     * assigned.
     */
    @FieldAnnotation(dbType = SQLiteType.INTEGER)
    private int subscriptions = SUBSCRIPTION_NONE;

    @FieldAnnotation(relation = RelationType.MANY_TO_ONE)
    private Profile profile;

    public Contact() { }
    public Contact(String id, int subscriptions, Profile profile) {
        this.subscriptions = subscriptions;
        this.profile = profile;
        this.id = id;
    }
    /**
     * Takes its id from the profile, so profile must be non-null.
     */
    public Contact(int subscriptions, Profile profile) {
        this.subscriptions = subscriptions;
        this.profile = profile;
        this.id = profile.getId();
    }
    /**
     * Reads id, subscriptions and profile in the same order writeToParcel writes them. Changing
     * one order without the other corrupts what is read back.
     */
    private Contact(Parcel in) {
        this.id = in.readString();
        this.subscriptions = in.readInt();
        this.profile = (Profile) in.readParcelable(getClass().getClassLoader());
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public int getSubscriptions() {
        return subscriptions;
    }
    public void setSubscriptions(int subscriptions) {
        this.subscriptions = subscriptions;
    }
    @Override
    public Profile getProfile() {
        return profile;
    }
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    @Override
    public Object copy(boolean deep) {
        Contact result = Factory.createInstanceOf(this);
        return result.fill(this);
    }

    @Override
    public Object copy() {
        return copy(false);
    }

    private Contact fill(Contact contact) {
        setId(contact.getId());
        setSubscriptions(contact.getSubscriptions());
        setProfile(contact.getProfile());
        return this;
    }

    @Override
    public String getDistinctAttribute() {
        return id;
    }

    /**
     * True when the other object is a Contact with the same id. This contact's id must be
     * non-null.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Contact && getId().equals(((Contact)o).getId());
    }

    /**
     * Returns the username in lower case, so "Anna" gives "anna". The contact needs a profile with
     * a username.
     */
    public String toString(){
        return profile.getUsername().toLowerCase();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must stay in step with Contact(Parcel). The profile is written with flag 1,
     * which is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(subscriptions);
        dest.writeParcelable(profile, 1);
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single contacts and arrays of
     * them from a Parcel.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {

        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }

    };

}

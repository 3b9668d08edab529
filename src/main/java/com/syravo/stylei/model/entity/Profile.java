/*
 * Holds one user's data and carries it between several forms: Gson JSON for the API and the saved
 * session, a Parcel for handing it between screens, the annotated table columns, and
 * field-by-field copies made by fill. These forms each list the fields separately. A new field
 * therefore has to be added to writeToParcel and to the Parcel constructor in the same position,
 * and to fill. The follower and following totals are kept as strings and become numbers only
 * inside the update methods. Equality and hashing rest on the id alone, so profiles with the same
 * id stand for each other in sets and maps whatever their other fields hold.
 */
package com.syravo.stylei.model.entity;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.syravo.stylei.model.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ObjectCache;

/**
 * A user of the app: the signed-in user (with the session token) or any other user shown in the
 * app. It is the body of sign-up, sign-in and profile updates, is kept in the "profile" table and,
 * for the signed-in user, saved as JSON in the preferences.
 */
@TableAnnotation(tableName = "profile", keyField = "id")
public class Profile implements Copyable, ObjectCache.Keyed<String>, Serializable, Parcelable {

    /** The gender of a profile that has not set one. */
    public static final String GENDER_UNDEFINED = "undefined";

    /**
     * This is the table's declared key field, and equals, hashCode and getDistinctAttribute all
     * read it.
     */
    @FieldAnnotation
    private String id;

    /** The session token; only the signed-in user's profile has one (RestClient leaves it out of request bodies). */
    @FieldAnnotation
    private String token;

    /**
     * Read from and written to JSON under the key "login", not "username".
     */
    @FieldAnnotation
    @SerializedName("login")
    private String username;

    @FieldAnnotation
    private String email;

    /**
     * It has no getter and leaves the object only through serialisation, the Parcel and fill.
     */
    private String password;

    @FieldAnnotation
    private String avatar;

    /**
     * A profile built by the no-argument constructor starts with GENDER_UNDEFINED, and JSON
     * without a gender keeps it. The Parcel constructor or setGender can replace it with any
     * value, null included.
     */
    @FieldAnnotation
    private String gender = GENDER_UNDEFINED;

    /** Seconds since the epoch; -1 when not set. */
    @FieldAnnotation
    @SerializedName("date_of_birth")
    private long dateOfBirth = -1;

    @FieldAnnotation
    private String phone;

    @FieldAnnotation
    private String bio;

    @FieldAnnotation
    @SerializedName("full_name")
    private String fullName;

    /**
     * The three totals are kept as the server's strings. The update methods parse and rewrite the
     * followers and following totals, while totalUserAlbums is only ever set.
     */
    @FieldAnnotation
    @SerializedName("total_user_followers")
    private String totalUserFollowers;

    @FieldAnnotation
    @SerializedName("total_user_following")
    private String totalUserFollowing;

    @FieldAnnotation
    @SerializedName("total_user_album")
    private String totalUserAlbums;

    /** "1" when the signed-in user follows this profile. */
    @FieldAnnotation
    @SerializedName("isFollowedByMe")
    private String isFollowedByMe;

    /** "1" when the signed-in user has blocked this profile. */
    @FieldAnnotation
    @SerializedName("isBlockedByMe")
    private String isBlockedByMe;

    /** Not 0 when the account was deleted. */
    @FieldAnnotation
    @SerializedName("isDeleted")
    private int isDeleted;

    /** Anonymous vote counts of the placeholder voter that stands for all anonymous voters. */
    private int anonymousPositive;
    private int anonymousNegative;

    /**
     * Starts as an empty list, and setSocials never stores null. getSocials replaces a null field
     * if one arrives by other means.
     */
    private List<Socials> socials = new ArrayList<>();

    public Profile() {
    }

    /**
     * The placeholder voter shown for the anonymous votes of a photo.
     */
    public Profile(String username, int anonymousPositive, int anonymousNegative) {
        this.username = username;
        this.anonymousPositive = anonymousPositive;
        this.anonymousNegative = anonymousNegative;
    }

    /**
     * Sign-up body. The socials list is copied, so later changes to the caller's list don't reach
     * this profile, and a null list becomes empty.
     */
    public Profile(String username, String email, String password, List<Socials> socials) {
        this.username = username;
        this.email = email;
        this.password = password;
        setSocials(socials);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch shifts every
     * later value into the wrong field. The socials list is rebuilt from a count followed by that
     * many serialized entries.
     */
    private Profile(Parcel in) {
        id = in.readString();
        token = in.readString();
        username = in.readString();
        email = in.readString();
        password = in.readString();
        avatar = in.readString();
        gender = in.readString();
        dateOfBirth = in.readLong();
        phone = in.readString();
        bio = in.readString();
        fullName = in.readString();
        totalUserFollowers = in.readString();
        totalUserFollowing = in.readString();
        totalUserAlbums = in.readString();
        isFollowedByMe = in.readString();
        isBlockedByMe = in.readString();
        isDeleted = in.readInt();
        anonymousPositive = in.readInt();
        anonymousNegative = in.readInt();
        socials = new ArrayList<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            socials.add((Socials) in.readSerializable());
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTotalUserFollowers() {
        return totalUserFollowers;
    }

    public void setTotalUserFollowers(String totalUserFollowers) {
        this.totalUserFollowers = totalUserFollowers;
    }

    public String getTotalUserFollowing() {
        return totalUserFollowing;
    }

    public void setTotalUserFollowing(String totalUserFollowing) {
        this.totalUserFollowing = totalUserFollowing;
    }

    public String getTotalUserAlbums() {
        return totalUserAlbums;
    }

    public void setTotalUserAlbums(String totalUserAlbums) {
        this.totalUserAlbums = totalUserAlbums;
    }

    /** Adds delta to the followers count; an unset count counts as 0. */
    public void updateFollowersCount(int delta) {
        // Example: "12" with delta -1 becomes "11", and a null or empty count with +1 becomes "1".
        totalUserFollowers = String.valueOf(count(totalUserFollowers) + delta);
    }

    /** Adds delta to the following count; an unset count counts as 0. */
    public void updateFollowingCount(int delta) {
        totalUserFollowing = String.valueOf(count(totalUserFollowing) + delta);
    }

    private static int count(String value) {
        // Null and empty both read as 0. Anything else must be a decimal int, or parseInt throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    public String getIsFollowedByMe() {
        return isFollowedByMe;
    }

    public void setIsFollowedByMe(String isFollowedByMe) {
        this.isFollowedByMe = isFollowedByMe;
    }

    public boolean isBlockedByMe() {
        // Only the exact string "1" counts as blocked; null, "0" or "true" all read as not
        // blocked.
        return "1".equals(isBlockedByMe);
    }

    public String getIsBlockedByMe() {
        return isBlockedByMe;
    }

    public void setIsBlockedByMe(String isBlockedByMe) {
        this.isBlockedByMe = isBlockedByMe;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getAnonymousPositive() {
        return anonymousPositive;
    }

    public int getAnonymousNegative() {
        return anonymousNegative;
    }

    /** The linked social accounts; the list is the profile's own, so callers may add and remove. */
    public List<Socials> getSocials() {
        // Creates the list when the field is null, so callers and writeToParcel never receive
        // null.
        if (socials == null) {
            socials = new ArrayList<>();
        }
        return socials;
    }

    public void setSocials(List<Socials> socials) {
        // Always stores a new list, either a copy or an empty one for null, so the caller's list
        // and this profile's list don't share changes. The Socials objects inside are shared.
        this.socials = socials == null ? new ArrayList<Socials>() : new ArrayList<>(socials);
    }

    /** The linked account of the given social type, or null. */
    public Socials getSocial(String type) {
        for (Socials social : getSocials()) {
            // Null entries are skipped, and TextUtils.equals also matches a null type to a social
            // whose type is null. When several entries share a type, the first one wins.
            if (social != null && TextUtils.equals(type, social.getSocialType())) {
                return social;
            }
        }
        return null;
    }

    /** The whole profile as JSON, token included (the saved session). */
    public String toJson() {
        // Gson writes every non-static, non-transient field, so this JSON holds all that fromJson
        // needs to rebuild the session profile.
        return new Gson().toJson(this);
    }

    public static Profile fromJson(String json) {
        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // JSON.
        return new Gson().fromJson(json, Profile.class);
    }

    @Override
    public String getDistinctAttribute() {
        // Serves as this profile's ObjectCache.Keyed key, and is null while the profile has no id.
        return id;
    }

    @Override
    public Object copy() {
        return copy(false);
    }

    @Override
    public Object copy(boolean deep) {
        // Both copy overloads end here: fill overwrites every field of the instance Factory
        // returns with this profile's values.
        Profile result = Factory.createInstanceOf(this);
        return result.fill(this);
    }

    /**
     * Copies every field, token included. Socials go through setSocials, so the target gets its
     * own list holding the same Socials objects.
     */
    private Profile fill(Profile other) {
        id = other.id;
        token = other.token;
        username = other.username;
        email = other.email;
        password = other.password;
        avatar = other.avatar;
        gender = other.gender;
        dateOfBirth = other.dateOfBirth;
        phone = other.phone;
        bio = other.bio;
        fullName = other.fullName;
        totalUserFollowers = other.totalUserFollowers;
        totalUserFollowing = other.totalUserFollowing;
        totalUserAlbums = other.totalUserAlbums;
        isFollowedByMe = other.isFollowedByMe;
        isBlockedByMe = other.isBlockedByMe;
        isDeleted = other.isDeleted;
        anonymousPositive = other.anonymousPositive;
        anonymousNegative = other.anonymousNegative;
        setSocials(other.socials);
        return this;
    }

    /** Identity is the id alone. */
    @Override
    public boolean equals(Object o) {
        // Two profiles with null ids are equal, since TextUtils.equals treats two nulls as equal,
        // and hashCode returns 0 for that case to stay consistent.
        return o instanceof Profile && TextUtils.equals(id, ((Profile) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Prints only id and username, so logging a profile shows neither its token nor its email.
        return "[id:" + id + ", username:" + username + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the Parcel layout, and the private Parcel constructor must read
        // it back field for field.
        dest.writeString(id);
        dest.writeString(token);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeLong(dateOfBirth);
        dest.writeString(phone);
        dest.writeString(bio);
        dest.writeString(fullName);
        dest.writeString(totalUserFollowers);
        dest.writeString(totalUserFollowing);
        dest.writeString(totalUserAlbums);
        dest.writeString(isFollowedByMe);
        dest.writeString(isBlockedByMe);
        dest.writeInt(isDeleted);
        dest.writeInt(anonymousPositive);
        dest.writeInt(anonymousNegative);
        // Going through getSocials means a null field is written as a count of 0. Each entry is
        // then written as a Serializable.
        List<Socials> list = getSocials();
        dest.writeInt(list.size());
        for (Socials social : list) {
            dest.writeSerializable(social);
        }
    }

    /**
     * The platform uses this Parcelable.Creator to rebuild a Profile from a Parcel through the
     * private constructor.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}

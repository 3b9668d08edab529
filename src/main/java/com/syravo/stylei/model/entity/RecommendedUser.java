/*
 * Receives a user record and converts it to a Profile through toProfile, which maps login to
 * username and carries over the id, avatar and the three counts.
 */
package com.syravo.stylei.model.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only user data. Counts stay strings as received, and SerializedName maps the snake_case keys.
 */
public class RecommendedUser {

    String id;
    String login;
    String email;
    String avatar;
    String bio;
    @SerializedName("full_name")
    String fullName;
    @SerializedName("total_user_album")
    String totalUserAlbum;
    @SerializedName("total_user_following")
    String totalUserFollowing;
    @SerializedName("total_user_followers")
    String totalUserFollowers;
    /**
     * Albums are read here but toProfile does not pass them on.
     */
    List<Album> albums;

    public String getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBio() {
        return bio;
    }

    public String getFullName() {
        return fullName;
    }

    public String getTotalUserAlbum() {
        return totalUserAlbum;
    }

    public String getTotalUserFollowing() {
        return totalUserFollowing;
    }

    public String getTotalUserFollowers() {
        return totalUserFollowers;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * Email, bio, full name and albums are left out of the Profile, and the counts pass through as
     * the same strings.
     */
    public Profile toProfile() {
        Profile profile = new Profile();
        profile.setId(getId());
        profile.setUsername(getLogin());
        profile.setAvatar(getAvatar());
        profile.setTotalUserAlbums(getTotalUserAlbum());
        profile.setTotalUserFollowers(getTotalUserFollowers());
        profile.setTotalUserFollowing(getTotalUserFollowing());
        return profile;
    }
}

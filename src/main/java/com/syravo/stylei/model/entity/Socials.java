/*
 * Holds one social account's identifiers and credentials, read and written through plain getters
 * and setters. The constructors cover a type-only placeholder, a five-field form without username
 * or secret, and a full form, and the last two take hash and email in different positions. equals
 * matches accounts by type alone.
 */
package com.syravo.stylei.model.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One linked social account. userId has no SerializedName, so it keeps its Java name.
 */
public class Socials implements Serializable {
    @SerializedName("social_type")
    private String socialType;
    @SerializedName("social_id")
    private String socialId;
    @SerializedName("social_email")
    private String socialEmail;
    @SerializedName("social_username")
    private String socialUsername;
    @SerializedName("social_hash")
    private String socialHash;
    private String userId;

    @SerializedName("social_token")
    private String socialToken;

    @SerializedName("twitter_token_secret")
    private String socialTwitterTokenSecret;

    /**
     * Only the type is set, which is enough for equals to find an account of that type in a list.
     */
    public Socials(String socialType) {
        this.socialType = socialType;
    }

    /**
     * Arguments come in the order type, id, email, hash and token; username, secret and userId
     * stay null.
     */
    public Socials(String socialType, String socialId, String socialEmail, String socialHash, String socialToken) {
        this.socialType = socialType;
        this.socialId = socialId;
        this.socialEmail = socialEmail;
        this.socialHash = socialHash;
        this.socialToken = socialToken;
    }

    /**
     * Here hash comes before email, the reverse of the five-argument form, so passing the same
     * values by position to both constructors stores them in each other's fields.
     */
    public Socials(String socialType, String socialId, String socialHash
            , String socialEmail, String socialUsername, String socialToken
            , String socialTwitterTokenSecret) {
        this.socialType = socialType;
        this.socialId = socialId;
        this.socialHash = socialHash;
        this.socialEmail = socialEmail;
        this.socialUsername = socialUsername;
        this.socialToken = socialToken;
        this.socialTwitterTokenSecret = socialTwitterTokenSecret;
    }


    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialEmail() {
        return socialEmail;
    }

    public void setSocialEmail(String socialEmail) {
        this.socialEmail = socialEmail;
    }

    public String getSocialUsername() {
        return socialUsername;
    }

    public void setSocialUsername(String socialUsername) {
        this.socialUsername = socialUsername;
    }

    public String getSocialHash() {
        return socialHash;
    }

    public void setSocialHash(String socialHash) {
        this.socialHash = socialHash;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public String getSocialTwitterTokenSecret() {
        return socialTwitterTokenSecret;
    }

    public void setSocialTwitterTokenSecret(String socialTwitterTokenSecret) {
        this.socialTwitterTokenSecret = socialTwitterTokenSecret;
    }


    /**
     * Two accounts are equal when their social types match, whatever their ids or tokens, so list
     * lookups find an account by type. The argument's type is read first and must be non-null.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof Socials
                && ((Socials) object).getSocialType().equals(getSocialType());
    }

    /**
     * Prints every field, token values included, in declaration order.
     */
    @Override
    public String toString() {
        return "socialType:" + socialType
                + ", socialId:" + socialId
                + ", socialEmail:" + socialEmail
                + ", socialUsername: " + socialUsername
                + ", socialHash:" + socialHash
                + ", userId:" + userId
                + ", socialToken:" + socialToken
                + ", socialTwitterTokenSecret: " + socialTwitterTokenSecret;
    }
}

/*
 * Holds one photo's record, mapped both to the local "photos" table through the genericdao
 * annotations and to JSON through Gson SerializedName keys. Vote totals arrive as strings and are
 * parsed only when the percentage, total or comparator code reads them, while anonymous counts and
 * the caller's own vote are plain ints. Identity rests on the id: equals, getDistinctAttribute and
 * both comparators key on it. copy reproduces the descriptive fields, while copyMainAttributesFrom
 * refreshes only the vote-related state from another instance.
 */
package com.syravo.stylei.model.entity;

import alex.bobro.genericdao.annotation.FieldAnnotation;
import alex.bobro.genericdao.annotation.TableAnnotation;
import alex.bobro.genericdao.entities.RelationType;

import android.text.TextUtils;

import com.syravo.stylei.model.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import unnamed.ObjectCache;

@TableAnnotation(tableName = "photos", keyField = "id")
public class Photo implements Copyable, ObjectCache.Keyed<String>, Serializable {

    /**
     * Sorts by positive votes, highest first, then by id; for example "9" votes sorts before "5"
     * because rhs is compared to lhs. Both counts must parse as integers, and the id tie-break
     * compares strings, so "10" sorts before "9".
     */
    public static Comparator<Photo> PHOTOS_COMPARATOR = new Comparator<Photo>() {
        @Override
        public int compare(Photo lhs, Photo rhs) {
            int result = Integer.valueOf(rhs.getVotedPositive()).compareTo(Integer.valueOf(lhs.getVotedPositive()));
            if (result == 0) {
                result = lhs.getId().compareTo(rhs.getId());
            }
            return result;
        }
    };

    /**
     * Orders by id as strings, lexicographically, so numeric ids do not sort by value.
     */
    public static Comparator<Photo> PHOTOS_COMPARATOR_ID = new Comparator<Photo>() {
        @Override
        public int compare(Photo lhs, Photo rhs) {
            return lhs.getId().compareTo(rhs.getId());
        }
    };

    @FieldAnnotation
    private String id;
    @FieldAnnotation
    @SerializedName("user_id")
    private String userId;
    @FieldAnnotation
    @SerializedName("album_id")
    private String albumId;
    @FieldAnnotation
    private String url;
    /**
     * Kept as a string from the server; each reader parses it when needed.
     */
    @FieldAnnotation
    @SerializedName("voted_positive")
    private String votedPositive;
    @FieldAnnotation
    @SerializedName("voted_negative")
    private String votedNegative;
    @FieldAnnotation
    @SerializedName("anonymousNegative")
    private int anonymousNegative;
    @FieldAnnotation
    @SerializedName("anonymousPositive")
    private int anonymousPositive;
    @FieldAnnotation
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Starts as an empty list so the single-vote setVotes can append without a prior setter call.
     */
    @FieldAnnotation(relation = RelationType.ONE_TO_MANY)
    private List<Vote> votes = new ArrayList<>();
    /**
     * 1 means the caller voted yes and -1 means no; any other value makes both isVotedYes and
     * isVotedNo false.
     */
    @FieldAnnotation
    @SerializedName("myVoteForPhoto")
    private int myVoteForPhoto;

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

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getVotedPositive() {
        return votedPositive;
    }

    public void setVotedPositive(String votedPositive) {
        this.votedPositive = votedPositive;
    }

    public String getVotedNegative() {
        return votedNegative;
    }

    public void setVotedNegative(String votedNegative) {
        this.votedNegative = votedNegative;
    }

    /**
     * A null list yields a fresh empty list, so adding to the result is not stored on this photo.
     */
    public List<Vote> getVotes() {
        return votes != null ? votes : new ArrayList<Vote>();
    }

    public void setVotes(List<Vote> votes) {
        this.votes = votes;
    }

    /**
     * Appends one vote rather than replacing the list; the vote is dropped when the list is null.
     */
    public void setVotes(Vote votes) {
        if (this.votes != null) {
            this.votes.add(votes);
        }
    }

    public int getAnonymousNegative() {
        return anonymousNegative;
    }

    public int getAnonymousPositive() {
        return anonymousPositive;
    }

    public void setAnonymousPositive(int positive) {
        anonymousPositive = positive;
    }

    public void setAnonymousNegative(int negative) {
        anonymousNegative = negative;
    }

    public boolean isVotedYes() {
        return 1 == myVoteForPhoto;
    }

    public boolean isVotedNo() {
        return -1 == myVoteForPhoto;
    }

    public int getMyVoteForPhoto() {
        return this.myVoteForPhoto;
    }

    public void setMyVoteForPhoto(int vote) {
        myVoteForPhoto = vote;
    }

    /**
     * Gives a ratio from 0 to 1, not a percent: "3" positive and "1" negative give 3 / 4 = 0.75.
     * Zero positives return 0 directly, which also skips the 0 / 0 case. Both strings must parse
     * as floats, since this method has no empty check.
     */
    public float getPositiveVotesPercentage() {
        float positive = Float.valueOf(votedPositive);
        float negative = Float.valueOf(votedNegative);
        return positive != 0 ? (float) positive / (positive + negative) : 0;
    }

    /**
     * Empty or null counts are taken as 0, so "2" and null give 2, and "2" and "5" give 7.
     */
    public int getTotalVotesCount() {
        int votesNegative = (TextUtils.isEmpty(votedNegative) ? 0 : Integer.valueOf(votedNegative));
        int votesPositive = (!TextUtils.isEmpty(votedPositive)) ? Integer.valueOf(votedPositive) : 0;
        return votesNegative + votesPositive;
    }

    @Override
    public String getDistinctAttribute() {
        return id;
    }

    /**
     * Both overloads give the same result, because the flag is not read. fill sets only the seven
     * descriptive fields, not the anonymous counts, myVoteForPhoto or votes.
     */
    @Override
    public Object copy(boolean onlyPersistentFields) {
        return Copyable.Factory.createInstanceOf(this)
                .fill(this);
    }


    @Override
    public Object copy() {
        return copy(false);
    }

    private Photo fill(Photo other) {
        this.setId(other.getId());
        this.setUserId(other.getUserId());
        this.setAlbumId(other.getAlbumId());
        this.setUrl(other.getUrl());
        this.setCreatedAt(other.getCreatedAt());
        this.setVotedPositive(other.getVotedPositive());
        this.setVotedNegative(other.getVotedNegative());
        return this;
    }

    /**
     * Does the opposite of fill: it takes only the vote state, leaving id, url, album and the
     * votes list as they were.
     */
    public void copyMainAttributesFrom(Photo other) {
        this.setVotedNegative(other.getVotedNegative());
        this.setVotedPositive(other.getVotedPositive());
        this.setAnonymousNegative(other.getAnonymousNegative());
        this.setAnonymousPositive(other.getAnonymousPositive());
        this.setMyVoteForPhoto(other.getMyVoteForPhoto());
    }

    @Override
    public boolean equals(Object object) {
        // TextUtils.equals treats two null ids as equal, so two photos without ids compare equal.
        return object instanceof Photo && TextUtils.equals(getId(), ((Photo) object).getId());
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("[id:").append(id)
                .append(", userId:").append(userId)
                .append(", albumId:").append(albumId)
                .append(", url:").append(url)
                .append(", votedPositive:").append(votedPositive)
                .append(", votedNegative:").append(votedNegative)
                .append(", votes:").append(votes == null ? "null" : votes.toString())
                .append("]")
                .toString();
    }
}

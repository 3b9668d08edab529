/*
 * Holds a complaint about an album as read from JSON. Gson fills sender_id, album_id and
 * created_at into the camel-case fields, and the class offers getters only.
 */
package com.syravo.stylei.model.entity;

import com.google.gson.annotations.SerializedName;

public class Complaint {

    private String id;

    @SerializedName("sender_id")
    private String senderId;

    @SerializedName("album_id")
    private String albumId;

    private String text;

    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

}

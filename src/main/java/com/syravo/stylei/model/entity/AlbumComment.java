package com.syravo.stylei.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A comment as the server returns it after an edit (comments/{id}); the app copies its content
 * onto the stored Comment.
 */
public class AlbumComment implements Serializable {

    private String id;

    @SerializedName("album_id")
    private String albumId;

    private Profile profile;

    private String content;

    @SerializedName("created_at")
    private String createdAt;

    public String getContent() {
        return content;
    }
}

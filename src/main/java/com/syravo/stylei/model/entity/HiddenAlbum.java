package com.syravo.stylei.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The record the server keeps when a user hides an album from their feed (albums/{id}/hide).
 */
public class HiddenAlbum implements Serializable {

    private String id;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("user_id")
    private String userId;
}

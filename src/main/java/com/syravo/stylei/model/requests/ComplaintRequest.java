/*
 * Request payload pairing complaint text with an album id, which Gson writes as album_id.
 */
package com.syravo.stylei.model.requests;

import com.google.gson.annotations.SerializedName;

public class ComplaintRequest {

    public ComplaintRequest(String album, String text) {
        this.albumId = album;
        this.text = text;
    }

    @SerializedName("album_id")
    String albumId;
    String text;

}

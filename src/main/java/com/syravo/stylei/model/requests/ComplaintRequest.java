package com.syravo.stylei.model.requests;

import unnamed.JsonName;

public class ComplaintRequest {

    public ComplaintRequest(String album, String text) {
        this.albumId = album;
        this.text = text;
    }

    /**
     * albumId is serialized under the key album_id.
     */
    @JsonName(value = "album_id")
    String albumId;
    String text;

}

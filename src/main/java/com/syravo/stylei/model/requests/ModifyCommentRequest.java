/*
 * Request payload with content and an albumId, written by Gson as album_id, which is filled from
 * the constructor's comment argument.
 */
package com.syravo.stylei.model.requests;

import com.google.gson.annotations.SerializedName;

public class ModifyCommentRequest {

    public ModifyCommentRequest(String comment, String content) {
        this.albumId = comment;
        this.content = content;
    }

    @SerializedName("album_id")
    String albumId;
    String content;
}

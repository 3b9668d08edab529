/*
 * Pairs an album id with its list of comments; Gson fills albumId from the JSON key album_id.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Comment;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CommentsObj {

    @SerializedName("album_id")
    String albumId;

    List<Comment> comments;

    public String getAlbumId() {
        return albumId;
    }

    public List<Comment> getComments() {
        return comments;
    }
}

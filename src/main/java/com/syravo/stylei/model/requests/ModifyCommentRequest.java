package com.syravo.stylei.model.requests;

import unnamed.JsonName;

public class ModifyCommentRequest {

    public ModifyCommentRequest(String comment, String content) {
        // The first argument, named comment, is stored in albumId and sent as album_id.
        this.albumId = comment;
        this.content = content;
    }

    @JsonName(value = "album_id")
    String albumId;
    String content;
}

/*
 * Request payload pairing an album_id with comment content, both fixed at construction.
 */
package com.syravo.stylei.model.requests;

public class AddCommentRequest {

    private String album_id;
    private String content;

    public AddCommentRequest(String album_id, String content) {
        this.album_id = album_id;
        this.content = content;
    }
}

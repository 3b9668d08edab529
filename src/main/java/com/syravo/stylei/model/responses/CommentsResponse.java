/*
 * Success payload holding a list of comments, with no album id, unlike CommentsObj.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Comment;

import java.util.List;

public class CommentsResponse extends BaseSuccessResponse {

    List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}

/*
 * Success payload holding a single AlbumComment, unlike AddCommentResponse, which holds
 * AlbumComments and photos.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.AlbumComment;

public class ModifyCommentResponse extends BaseSuccessResponse {

    AlbumComment albumComment;

    public AlbumComment getAlbumComment() {
        return albumComment;
    }

}

/*
 * Success payload that carries an album's comments together with a list of photos. Both are read
 * through getters only, since the class has no setters.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.AlbumComments;
import com.syravo.stylei.model.entity.Photo;

import java.util.List;

public class AddCommentResponse extends BaseSuccessResponse {

    private AlbumComments albumComments;
    private List<Photo> photos;

    public AlbumComments getAlbumComments() {
        return albumComments;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

}

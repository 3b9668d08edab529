/*
 * Success payload holding a list of albums, although its getter has the singular name getAlbum.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Album;

import java.util.List;

public class UploadAlbumResponse extends BaseSuccessResponse {

    List<Album> albums;

    public List<Album> getAlbum() {
        return albums;
    }

}

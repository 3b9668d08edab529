/*
 * Success payload holding a list of albums, exposed through a getter with no setter.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Album;

import java.util.List;

public class GetAlbumsResponse extends BaseSuccessResponse {

    List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }

}

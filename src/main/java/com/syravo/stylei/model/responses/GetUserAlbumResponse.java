/*
 * Success payload holding one album, though its field is named userAlbums.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Album;

public class GetUserAlbumResponse extends BaseSuccessResponse {

    Album userAlbums;

    public Album getUserAlbum() {
        return userAlbums;
    }

}

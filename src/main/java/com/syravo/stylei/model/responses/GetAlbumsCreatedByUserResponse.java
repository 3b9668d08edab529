/*
 * Success payload holding a list of albums in userAlbums; the getter hands back that list without
 * copying.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Album;

import java.util.List;

public class GetAlbumsCreatedByUserResponse extends BaseSuccessResponse {

    private List<Album> userAlbums;

    public List<Album> getUserAlbums() {
        return userAlbums;
    }
}

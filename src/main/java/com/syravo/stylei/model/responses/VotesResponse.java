/*
 * Success payload holding one Album under the field albumVotes, returned by getAlbumVotes.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Album;

public class VotesResponse extends BaseSuccessResponse {

    Album albumVotes;

    public Album getAlbumVotes() {
        return albumVotes;
    }
}

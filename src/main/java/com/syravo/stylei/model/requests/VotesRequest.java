package com.syravo.stylei.model.requests;

import java.util.List;

/**
 * The user's votes on the photos of one album (albums/{id}/setVotes); a null votesStatus is left
 * out of the body.
 */
public class VotesRequest {

    private List<PhotosRequest> photos;
    private String votesStatus;

    public VotesRequest(List<PhotosRequest> photos, String votesStatus) {
        this.photos = photos;
        this.votesStatus = votesStatus;
    }
}

package com.syravo.stylei.model.requests;

import com.syravo.stylei.model.entity.Shares;

import java.util.List;
import java.util.Set;

/**
 * Creates a poll (Albums/add): its title, the URLs of its uploaded photos and whom it is shared with.
 */
public class UploadAlbumRequest {

    private String description;
    private List<String> photos;
    private Set<Shares> shares;

    public UploadAlbumRequest(String description, List<String> photos, Set<Shares> shares) {
        this.description = description;
        this.photos = photos;
        this.shares = shares;
    }
}

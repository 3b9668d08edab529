/*
 * A Serializable holder for a photo id, read from the JSON key id by Gson, and the votes on that
 * photo. It has getters only.
 */
package com.syravo.stylei.model.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AlbumPhoto implements Serializable {

    @SerializedName("id")
    String photoId;

    List<Vote> votes;

    public String getPhotoId() {
        return photoId;
    }

    public List<Vote> getVotes() {
        return votes;
    }

}

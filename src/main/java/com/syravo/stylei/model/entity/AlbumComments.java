/*
 * A Serializable holder pairing an id with a list of comments, offered through getters only.
 */
package com.syravo.stylei.model.entity;

import java.io.Serializable;
import java.util.List;

public class AlbumComments implements Serializable {

    List<Comment> comments;
    String id;

    public String getId() {
        return id;
    }

    public List<Comment> getComments() {
        return comments;
    }

}

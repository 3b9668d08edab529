/*
 * Request payload pairing a group id with a friends list of strings, kept as the caller's list
 * reference.
 */
package com.syravo.stylei.model.requests;

import java.util.List;

public class RemoveUserFromGroupRequest {

    public RemoveUserFromGroupRequest(String id, List<String> friends) {
        this.id = id;
        this.friends = friends;
    }

    private String id;
    private List<String> friends;
}

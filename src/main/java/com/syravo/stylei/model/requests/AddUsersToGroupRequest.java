/*
 * Request payload pairing a group id with a friends list of strings, both set only in the
 * constructor.
 */
package com.syravo.stylei.model.requests;

import java.util.List;

public class AddUsersToGroupRequest {

    public AddUsersToGroupRequest(String id, List<String> friends) {
        this.id = id;
        this.friends = friends;
    }

    private String id;
    private List<String> friends;
}

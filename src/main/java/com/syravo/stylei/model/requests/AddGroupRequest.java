/*
 * Request payload pairing a group name with a friends list of strings, set only in the
 * constructor.
 */
package com.syravo.stylei.model.requests;

import java.util.List;

public class AddGroupRequest {

    public AddGroupRequest(String name, List<String> friends) {
        this.name = name;
        this.friends = friends;
    }

    private String name;
    private List<String> friends;
}

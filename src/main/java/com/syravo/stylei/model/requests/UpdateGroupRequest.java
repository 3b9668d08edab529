/*
 * Request payload carrying a group name and a friends list of strings, both fixed at construction.
 */
package com.syravo.stylei.model.requests;

import java.util.List;

public class UpdateGroupRequest {

    public UpdateGroupRequest(String name, List<String> friends) {
        this.name = name;
        this.friends = friends;
    }

    private String name;
    private List<String> friends;
}

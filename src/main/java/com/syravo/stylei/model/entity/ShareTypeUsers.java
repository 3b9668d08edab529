/*
 * Wraps a list of user ids given at construction; getUser_id returns that same list, not a copy.
 */
package com.syravo.stylei.model.entity;

import java.util.List;

public class ShareTypeUsers {
    List<String> user_id;

    public ShareTypeUsers(List<String> user_id) {
        this.user_id = user_id;
    }

    public List<String> getUser_id() {
        return user_id;
    }
}

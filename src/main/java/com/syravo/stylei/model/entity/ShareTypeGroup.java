/*
 * Wraps a list of group ids given at construction and returns that same list from getGroupIds.
 */
package com.syravo.stylei.model.entity;

import java.util.List;

public class ShareTypeGroup {
    List<String> group_id;

    public ShareTypeGroup(List<String> group_id) {
        this.group_id = group_id;
    }

    public List<String> getGroupIds() {
        return group_id;
    }
}

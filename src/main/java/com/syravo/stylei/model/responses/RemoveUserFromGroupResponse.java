/*
 * Success payload holding a list of groups, shaped like RemoveGroupResponse but a distinct type.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Group;

import java.util.List;

public class RemoveUserFromGroupResponse extends BaseSuccessResponse {
    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }
}

/*
 * Success payload holding a list of groups, the same shape as AddGroupResponse and GroupsResponse.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Group;

import java.util.List;

public class RemoveGroupResponse extends BaseSuccessResponse {
    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }
}

/*
 * Success payload holding a list of groups, exposed by a single getter with no setter.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Group;

import java.util.List;

public class AddGroupResponse extends BaseSuccessResponse {
    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }
}

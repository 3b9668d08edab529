/*
 * Success payload holding a list of groups, exposed through a getter with no setter.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Group;

import java.util.List;

public class GroupsResponse extends BaseSuccessResponse {

    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

}

/*
 * Success payload holding a list of groups; the class offers a getter only, no setter.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Group;

import java.util.List;

public class AddUsersToGroupResponse extends BaseSuccessResponse {

    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

}

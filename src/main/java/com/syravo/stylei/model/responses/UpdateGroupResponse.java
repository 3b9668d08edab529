/*
 * Success payload holding one Group rather than a list, unlike the other group responses.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Group;

public class UpdateGroupResponse extends BaseSuccessResponse {
    private Group group;

    public Group getGroup() {
        return group;
    }
}

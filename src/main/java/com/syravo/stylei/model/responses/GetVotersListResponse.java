/*
 * Success payload holding the list of votes, returned by the getter as is.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Vote;

import java.util.List;

public class GetVotersListResponse extends BaseSuccessResponse {
    List<Vote> votes;

    public List<Vote> getVotes() {
        return votes;
    }
}

/*
 * Success payload whose field profile holds a list of RecommendedUser, read through
 * getRecommendedUserList.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.RecommendedUser;

import java.util.List;

public class RecommendedResponse extends BaseSuccessResponse {

    List<RecommendedUser> profile;

    public List<RecommendedUser> getRecommendedUserList() {
        return profile;
    }
}

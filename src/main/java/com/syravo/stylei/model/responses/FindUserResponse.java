/*
 * Success payload holding a list of profiles under the singular field name profile.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Profile;

import java.util.List;

public class FindUserResponse extends BaseSuccessResponse {
    List<Profile> profile;

    public List<Profile> getProfile() {
        return profile;
    }
}

/*
 * Success payload holding one profile. The class is Serializable, so Profile must be serializable
 * too for that to succeed.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Profile;

import java.io.Serializable;

public class ProfileResponse extends BaseSuccessResponse implements Serializable {

    private Profile profile;

    public Profile getProfile() {
        return profile;
    }

}

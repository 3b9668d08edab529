/*
 * Success payload pairing a profile with a success flag.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Profile;

public class PhoneValidationResponse extends BaseSuccessResponse {

    private Profile profile;
    /**
     * Boxed Boolean, so it is null when absent, and unboxing a null throws.
     */
    private Boolean isSuccess;

    public Profile getProfile() {
        return profile;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

}

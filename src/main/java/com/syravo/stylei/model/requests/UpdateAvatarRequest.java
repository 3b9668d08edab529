package com.syravo.stylei.model.requests;

/**
 * Sets the signed-in user's avatar to an uploaded image's URL (users/update).
 */
public class UpdateAvatarRequest {

    private String avatar;

    public UpdateAvatarRequest(String avatar) {
        this.avatar = avatar;
    }
}

/*
 * Request payload for a password change; Gson writes the fields as old_password and password
 * instead of using their Java names.
 */
package com.syravo.stylei.model.requests;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    public ChangePasswordRequest(String oldPWD, String newPWD) {
        this.oldPassword = oldPWD;
        this.newPassword = newPWD;
    }

    @SerializedName("old_password")
    private String oldPassword;

    @SerializedName("password")
    private String newPassword;
}

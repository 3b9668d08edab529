package com.syravo.stylei.model.requests;

import unnamed.JsonName;

public class ChangePasswordRequest {

    public ChangePasswordRequest(String oldPWD, String newPWD) {
        this.oldPassword = oldPWD;
        this.newPassword = newPWD;
    }

    @JsonName(value = "old_password")
    private String oldPassword;

    @JsonName(value = "password")
    private String newPassword;
}

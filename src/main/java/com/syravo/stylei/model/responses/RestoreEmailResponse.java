/*
 * Success payload carrying a single email address as a String.
 */
package com.syravo.stylei.model.responses;

public class RestoreEmailResponse extends BaseSuccessResponse {

    private String email;

    public String getEmail() {
        return email;
    }
}

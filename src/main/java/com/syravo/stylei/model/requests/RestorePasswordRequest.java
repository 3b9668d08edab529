/*
 * Request payload carrying only an email string, set by the constructor.
 */
package com.syravo.stylei.model.requests;

public class RestorePasswordRequest {

    public RestorePasswordRequest(String email) {
        this.email = email;
    }

    private String email;
}

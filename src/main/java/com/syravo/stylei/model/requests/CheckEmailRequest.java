/*
 * Request payload carrying one email string set by the constructor.
 */
package com.syravo.stylei.model.requests;

public class CheckEmailRequest {
    public CheckEmailRequest(String email) {
        this.email = email;
    }

    String email;

}

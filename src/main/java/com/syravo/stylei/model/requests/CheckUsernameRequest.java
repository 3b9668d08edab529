/*
 * Request payload that stores the given username under the field name login.
 */
package com.syravo.stylei.model.requests;

public class CheckUsernameRequest {
    public CheckUsernameRequest(String username) {
        this.login = username;
    }
    String login;

}

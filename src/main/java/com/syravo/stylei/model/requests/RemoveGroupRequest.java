/*
 * Request payload identifying a group by the single id string passed in.
 */
package com.syravo.stylei.model.requests;

public class RemoveGroupRequest {

    public RemoveGroupRequest(String string) {
        this.id = string;
    }

    private String id;
}

/*
 * Wraps one id string; BlockUserRequest uses it to nest a user id.
 */
package com.syravo.stylei.model.requests;

public class ObjectWithId {

    public ObjectWithId(String id) {
        this.id = id;
    }

    private String id;
}

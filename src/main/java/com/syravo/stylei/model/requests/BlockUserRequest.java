/*
 * Request payload nesting a user id inside an ObjectWithId; it is built through from, because the
 * constructor is private.
 */
package com.syravo.stylei.model.requests;

public class BlockUserRequest {

    ObjectWithId user;

    private BlockUserRequest(ObjectWithId user) {
        this.user = user;
    }

    public static BlockUserRequest from(String id) {
        return new BlockUserRequest(new ObjectWithId(id));
    }
}

/*
 * Request payload holding the single friend_id set by its constructor.
 */
package com.syravo.stylei.model.requests;

public class AddFriendRequest {

    public AddFriendRequest(String friend_id) {
        this.friend_id = friend_id;
    }

    String friend_id;
}

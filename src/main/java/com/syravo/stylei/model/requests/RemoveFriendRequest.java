/*
 * Request payload holding one friend_id, taken from the constructor's from_array argument.
 */
package com.syravo.stylei.model.requests;

public class RemoveFriendRequest {

    public RemoveFriendRequest(String from_array) {
        this.friend_id = from_array;
    }

    private String friend_id;
}

/*
 * Request payload carrying a list of phone strings, kept as the caller's list reference.
 */
package com.syravo.stylei.model.requests;

import java.util.List;

public class AddFriendsByPhoneRequest {

    public AddFriendsByPhoneRequest(List<String> phones) {
        this.phones = phones;
    }

    List<String> phones;
}

/*
 * Success payload holding the friend list as Contact entries; the getter returns the ArrayList
 * itself, not a copy.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Contact;

import java.util.ArrayList;

public class ContactsResponse extends BaseSuccessResponse {
    private ArrayList<Contact> friends;

    public ArrayList<Contact> getFriends() {
        return friends;
    }
}

/*
 * Carries an integer action code together with the Contact it concerns; both are set once in the
 * constructor and read back through getters.
 */
package com.syravo.stylei.model.events;

import com.syravo.stylei.model.entity.Contact;

public class ContactsEvent {

    int action;
    Contact contact;

    public ContactsEvent(int action, Contact contact) {
        this.action = action;
        this.contact = contact;
    }

    public int getAction() {
        return action;
    }

    public Contact getContact() {
        return contact;
    }
}

/*
 * Holds a list of phone strings set once at construction, with no getter.
 */
package com.syravo.stylei.model.entity;

import java.util.List;

public class ShareTypePhones {
    List<String> phones;

    public ShareTypePhones(List<String> phones) {
        this.phones = phones;
    }
}

/*
 * Request payload holding a numeric album_id.
 */
package com.syravo.stylei.model.requests;

public class DidShare {

    int album_id;

    public DidShare(int album_id) {
        this.album_id = album_id;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric id and fails on null, before
     * the value is unboxed into the int constructor.
     */
    public static DidShare from(String id) {
        return new DidShare(Integer.valueOf(id));
    }
}

/*
 * Request payload with id and rate strings; the constructor stores its next argument as id.
 */
package com.syravo.stylei.model.requests;

public class PhotosRequest {

    public PhotosRequest(String next, String rate) {
        this.id = next;
        this.rate = rate;
    }

    String id;
    String rate;
}

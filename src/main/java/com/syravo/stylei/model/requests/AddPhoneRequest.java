/*
 * Request payload holding a phone string and an integer is_verified value; the empty constructor
 * leaves phone null and is_verified 0.
 */
package com.syravo.stylei.model.requests;

public class AddPhoneRequest {

    String phone;
    int is_verified;

    public AddPhoneRequest() {
    }

    public AddPhoneRequest(String phone, int is_verified) {
        this.phone = phone;
        this.is_verified = is_verified;
    }
}

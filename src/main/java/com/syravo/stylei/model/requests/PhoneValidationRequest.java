/*
 * Request payload carrying a phone_validation code; the empty constructor leaves it null.
 */
package com.syravo.stylei.model.requests;

public class PhoneValidationRequest {

    public PhoneValidationRequest() {

    }

    public PhoneValidationRequest(String code) {
        this.phone_validation = code;
    }

    String phone_validation;

}

/*
 * Holds an error reply's code, message and an untyped errors payload, exposed only through
 * getters.
 */
package com.syravo.stylei.model.entity;

public class ServerError {
    private int code;
    private String errorMessage;
    private Object errors;

    public Object getErrors() {
        return errors;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Generic envelope whose data field holds one success payload, bounded to BaseSuccessResponse
 * subtypes.
 */
package com.syravo.stylei.model.responses;

public class BaseSuccessResponseWrapper<T extends BaseSuccessResponse> {

    T data;

    public T getData() {
        return data;
    }

}

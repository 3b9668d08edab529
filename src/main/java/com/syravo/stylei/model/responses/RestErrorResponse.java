package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.RestError;

/**
 * Represents an error response from the server.
 */
public class RestErrorResponse {

    /**
     * Error details come in a field named data, matching the success wrapper.
     */
    RestError data;

    public RestError getRestError() {
        return data;
    }

}

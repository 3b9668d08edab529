package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.ServerError;

/**
 * Represents an error response from the server.
 */
public class RestErrorResponse {

    /**
     * Error details come in a field named data, matching the success wrapper.
     */
    ServerError data;

    public ServerError getRestError() {
        return data;
    }

}

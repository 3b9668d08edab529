package com.syravo.stylei.model.responses;

/**
 * Represents successful response from the server.
 */

public class BaseSuccessResponse {
}

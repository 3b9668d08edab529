/*
 * Success payload that adds no fields, so it carries no data beyond its type.
 */
package com.syravo.stylei.model.responses;

public class FeedbackResponse extends BaseSuccessResponse {
}

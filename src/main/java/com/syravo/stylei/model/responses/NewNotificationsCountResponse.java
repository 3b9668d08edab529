/*
 * Success payload carrying the new-notification count as a String, not a number.
 */
package com.syravo.stylei.model.responses;

public class NewNotificationsCountResponse extends BaseSuccessResponse {

    /**
     * Callers must parse it before doing arithmetic.
     */
    private String newNotifications;

    public String getNewNotifications() {
        return newNotifications;
    }
}

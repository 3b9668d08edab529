/*
 * Success payload holding a list of notifications; the getter returns the stored list directly, so
 * callers share it.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Notification;

import java.util.List;

public class DeleteNotificationsResponse extends BaseSuccessResponse {

    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}

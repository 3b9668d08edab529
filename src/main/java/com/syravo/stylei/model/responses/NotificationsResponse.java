/*
 * Success payload holding a list of notifications; it has the same shape as
 * DeleteNotificationsResponse but is a separate type.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.Notification;

import java.util.List;

public class NotificationsResponse extends BaseSuccessResponse {

    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }

}

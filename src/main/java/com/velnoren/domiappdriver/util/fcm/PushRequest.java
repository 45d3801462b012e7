/*
 * Filled through setters and passed as the body of FcmApi.sendNotification; any field that is not
 * set stays null, and the same NotificationData instance can be given to both setData and
 * setNotification.
 */
package com.velnoren.domiappdriver.util.fcm;

import com.velnoren.domiappdriver.util.driver.notification.NotificationData;

/**
 * The body of a send call: the target token, and the message as a data payload, a notification
 * payload or both.
 */
public class PushRequest {

    private String to;
    private NotificationData data;
    private NotificationData notification;

    public void setTo(String to) {
        this.to = to;
    }

    public void setData(NotificationData data) {
        this.data = data;
    }

    public void setNotification(NotificationData notification) {
        this.notification = notification;
    }
}

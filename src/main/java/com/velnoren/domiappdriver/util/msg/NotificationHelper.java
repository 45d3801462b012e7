/*
 * Clears one posted notification through the system NotificationManager; cancel(int) matches only
 * a notification posted with that same id and no tag, and it does nothing if none is showing.
 */
package com.velnoren.domiappdriver.util.msg;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {

    /**
     * Clears the new-service notification, id 1 of LocationNotificationHelper.
     */
    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }
}

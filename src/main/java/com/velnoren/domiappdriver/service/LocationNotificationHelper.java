/*
 * Keeps the driver's location-tracking state and last fix in the app's default SharedPreferences,
 * and posts two kinds of notification. The location path calls saveLocation, then
 * showLocationNotification with text from buildLastUpdateText, and getSavedLocation reads the same
 * three keys back. The location notification uses id 0, which cancelNotification removes. The
 * new-service notification uses id 1, so the two sit side by side instead of replacing each other.
 * On Android O and later, each show method creates its channel before posting, because there a
 * notification without a valid channel is not displayed.
 */
package com.velnoren.domiappdriver.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.velnoren.domiappdriver.MainActivity;
import com.velnoren.domiappdriver.R;

import java.text.DateFormat;
import java.util.Date;

public class LocationNotificationHelper {

    /**
     * Preference keys shared by the save and read methods below; changing a value orphans data
     * already stored under the old key.
     */
    final static String KEY_LOCATION_UPDATE_REQUESTED = "location-updates-requested";
    final static String KEY_LATITUD = "location-update-result_latitud";
    final static String KEY_LONGITUD = "location-update-result_longitud";
    final static String KEY_TIME = "location-update-result_time";

    /**
     * Builds the notification body from the moment of the call, formatted in the default locale's
     * date and time style, behind a fixed prefix.
     */
    static String buildLastUpdateText(Context context, Location lastLocation) {
        return new StringBuilder()
                .append("Ultima Actualización ")
                .append(DateFormat.getDateTimeInstance().format(new Date()))
                .toString();
    }

    static void showLocationNotification(Context context, String locationText) {

        // Fixed id 0 means each new location notification replaces the previous one instead of
        // stacking, and cancelNotification relies on this same id.
        int notificationId = 0;
        String CHANNEL_ID = "CHANNEL_Updates";

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from_notification", true);

        // Tapping launches MainActivity, with any parent activities declared for it placed beneath
        // it, carrying the from_notification extra; request code 0 differs from the new-service
        // intent's 1, so FLAG_UPDATE_CURRENT does not overwrite that PendingIntent.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addParentStack(MainActivity.class)
                .addNextIntent(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The single-argument builder carries no channel; the channel id is added below only on O
        // and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_stat_new_message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_new_message))
                .setColor(Color.RED)
                .setSound(null)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle("Actualización de ubicación")
                .setContentText(locationText)
                .setContentIntent(pendingIntent);

        builder.setShowWhen(true);
        builder.setSound(null);
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Once a channel exists its importance and sound are fixed, so later edits to these values
        // do not reach devices that already created it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "LocationUpdateDriver";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Clearing the channel sound keeps the frequent location notifications silent on O and
            // later.
            mChannel.setSound(null,null);
            notificationManager.createNotificationChannel(mChannel);
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            builder.setChannelId(CHANNEL_ID);
        }

        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Writes the fix as three strings in one apply, so they change together; apply persists
     * asynchronously, but reads in the same process see the new values at once.
     */
    static void saveLocation(Context context, String latitud, String longitud, String time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LATITUD, latitud)
                .putString(KEY_LONGITUD, longitud)
                .putString(KEY_TIME, time)
                .apply();
    }

    /**
     * Stores the location updates state in SharedPreferences.
     * @param requestingLocationUpdates The location updates state.
     */
    public static void setLocationUpdatesRequested(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LOCATION_UPDATE_REQUESTED, requestingLocationUpdates)
                .apply();
    }

    /**
     * Returns the location updates state stored in the Preferences
     */
    public static boolean isLocationUpdatesRequested(Context context) {
        // Returns false when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_LOCATION_UPDATE_REQUESTED, false);
    }

    static void showNewServiceNotification(Context context) {

        // Id 1 keeps this notification apart from the location one; a newer new-service
        // notification replaces an older one.
        int notificationId = 1;
        String CHANNEL_ID = "CHANNEL_Service";

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from_notification", true);

        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addParentStack(MainActivity.class)
                .addNextIntent(intent)
                .getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_stat_new_message2)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_casco))
                .setColor(Color.RED)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tono))
                .setVibrate(new long[]{200, 2000, 2000, 200, 200, 200, 200, 2000, 2000, 200, 200, 200, 200, 2000, 2000, 200, 200, 200, 200, 2000, 2000, 200, 200, 200, 200, 2000, 2000, 200, 200, 200})
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle("Nuevo servicio")
                .setContentText("Abre la app para revisar el servicio")
                .setContentIntent(pendingIntent);

        builder.setShowWhen(true);
        builder.setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel takes the app name string as its visible name.
            CharSequence name = context.getString(R.string.app_name);

            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(CHANNEL_ID);
        }

        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Returns latitude, longitude and time in that order, as saved by saveLocation, or an empty
     * string for any key not yet written; after saveLocation(ctx, "4.6", "-74.1", "12345") the
     * array is exactly those three strings.
     */
    public static String[] getSavedLocation(Context context) {
        String[] savedLocation = new String[3];

        savedLocation[0] =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(KEY_LATITUD, "");

        savedLocation[1] =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(KEY_LONGITUD, "");

        savedLocation[2] =
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(KEY_TIME, "");

        return savedLocation;
    }

    public static void cancelNotification(Context context) {
        // Removes only the location notification with id 0; the new-service notification with id 1
        // stays.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }
}

/*
 * Helpers for a driver app. They copy a content or file URI into a temp file named after its
 * display name, and write the driver's location, state and token to Firebase Realtime Database
 * under "Drivers/<uid>", mirroring the location into the active service's node. They also post a
 * service notification and check device conditions: battery optimization, background data
 * restriction and whether this package's process is in the foreground. Every member is static and
 * no state is kept between calls. The file copy runs getDisplayName, splitFileName,
 * createTempFile, renameToDisplayName (guarded by isInsideDirectory), then copyStream. The
 * database writers depend on a signed-in user, since getCurrentUid dereferences the current user.
 */
package com.velnoren.domiappdriver.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.OpenableColumns;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.velnoren.domiappdriver.MainActivity;
import com.velnoren.domiappdriver.R;
import com.velnoren.domiappdriver.service.LocationNotificationHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DriverUtils {

    /**
     * Returns the renamed temp file in the default temp directory, or the unrenamed temp file if
     * the display name would resolve outside that directory. For "photo.jpg" the split gives
     * ["photo", ".jpg"], createTempFile makes "photo_tmp<random digits>.jpg", and that file is
     * renamed to "photo.jpg".
     */
    public static File copyUriToTempFile(Context context, Uri uri) throws IOException {
        InputStream inputStream;
        OutputStream outputStream;

        ContentResolver resolver = context.getContentResolver();
        inputStream = resolver.openInputStream(uri);

        String fileNameTmp = getDisplayName(context, uri);
        String[] splitFileNameTmp = splitFileName(fileNameTmp);

        // createTempFile needs a prefix of at least three characters, so a display name such as
        // "ab.png" would throw IllegalArgumentException. An empty extension gives a file with no
        // suffix. Adding "_tmp" to the name keeps the prefix long enough.
        File fileTmp = File.createTempFile(splitFileNameTmp[0] + "_tmp", splitFileNameTmp[1]);
        // The rename comes before deleteOnExit so the exit hook is registered on the final path,
        // not on the temp name that no longer exists after a successful rename.
        fileTmp = renameToDisplayName(fileTmp, fileNameTmp);
        fileTmp.deleteOnExit();

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileTmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so callers see the failure instead of
            // getting a file that was never opened for writing.
            throw e;
        }
        outputStream = fileOutputStream;
        // With a null input stream nothing is copied and the returned file stays empty.
        if (inputStream != null) {
            copyStream(inputStream, outputStream);
            inputStream.close();
        }


        if (outputStream != null) {
            outputStream.close();
        }

        return fileTmp;
    }

    /**
     * Moves the temp file to a sibling named displayName, but only if that sibling stays directly
     * inside the temp directory. A name such as ".." canonicalizes to a path whose parent is not
     * the temp directory, so the original temp file is returned unchanged.
     */
    private static File renameToDisplayName(File file, String displayName){
        boolean sameName;
        File displayFile = new File(file.getParent(), displayName);
        if (!isInsideDirectory(displayFile, file.getParentFile())) {
            return file;
        }
        sameName = displayFile.equals(file);
        if(!sameName){
            // An older file with the same display name is removed first, because File.renameTo may
            // fail when the target already exists.
            if(displayFile.exists()){
                boolean deleted = displayFile.delete();
                if(deleted){
                    Log.d("FileUtil", "Delete old " + displayName + " file");
                }
            }

            boolean renamed = file.renameTo(displayFile);
            if(renamed){
                Log.d("FileUtil", "Rename file to " + displayName);
            }
        }

        return displayFile;
    }

    /**
     * Both sides are canonicalized so that ".", "..", and symbolic links are resolved before the
     * parent comparison. A null directory or an IOException during canonicalization counts as
     * outside, and the caller then keeps the temp name.
     */
    private static boolean isInsideDirectory(File file, File dir) {
        if (dir == null) {
            return false;
        }
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Splits at the last dot and keeps the dot on the extension. "a.tar.gz" gives ["a.tar",
     * ".gz"], "README" gives ["README", ""], and ".hidden" gives ["", ".hidden"]; in that last
     * case the "_tmp" suffix alone supplies the temp-file prefix.
     */
    private static String[] splitFileName(String fileName) {
        String name = fileName;
        String extension = "";
        int i = fileName.lastIndexOf(".");
        if (i != -1) {
            name = fileName.substring(0, i);
            extension = fileName.substring(i);
        }

        return new String[]{name, extension};
    }

    private static String getDisplayName(Context context, Uri uri) {
        String displayName = null;
        String scheme = uri.getScheme();

        if (scheme.equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // If the provider has no DISPLAY_NAME column, getColumnIndex returns -1 and
                    // getString throws; the catch below leaves displayName null, so the path
                    // fallback is used.
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    if (displayName != null) {
                        // Anything up to the last '/' is dropped so the name can be used as a
                        // single file name in renameToDisplayName.
                        displayName = displayName.substring(displayName.lastIndexOf('/') + 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on both the normal path and the exception path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            displayName = null;
        }
        // Fall back to the last path segment
        if (displayName == null) {
            displayName = uri.getPath();
            int pos = displayName.lastIndexOf(File.separator);
            if (pos != -1) {
                displayName = displayName.substring(pos + 1);
            }
        }

        return displayName;
    }

    /**
     * Copies in 4096-byte chunks until read reports end of stream (-1) and returns the total byte
     * count. A read of zero bytes just loops again. Neither stream is closed here; the caller owns
     * both.
     */
    private static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        long bytesCopied = 0;
        byte[] buffer = new byte[4096];

        while (true) {
            int bytes = inputStream.read(buffer);
            if (-1 == bytes) {
                break;
            }

            outputStream.write(buffer, 0, bytes);
            bytesCopied += bytes;
        }

        return bytesCopied;
    }

    public static void signOut(){
        FirebaseAuth.getInstance().signOut();
    }

    // Driver state: "0" = updates off, "1" = available, "2" = on a service
    public static void updateDriverLocation(double lat, double lon, long hour,
                                            boolean hasService, String idService, String idUser, Context context){
        // When LocationNotificationHelper reports that updates are requested, writes coordinates
        // and time under "Drivers/<uid>". It also mirrors the coordinates into
        // "User-Servicios/<idUser>/<idService>" when hasService is true, then sets state "2" or
        // "1". Otherwise only state "0" is written and the stored coordinates are left as they
        // were.
        DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
        // Requires a signed-in user; see getCurrentUid.
        String uid = getCurrentUid();

        if(LocationNotificationHelper.isLocationUpdatesRequested(context)){
            mRootRef.child("Drivers").child(uid).child("latitudDriver").setValue(Double.valueOf(lat));
            mRootRef.child("Drivers").child(uid).child("longitudDriver").setValue(Double.valueOf(lon));
            mRootRef.child("Drivers").child(uid).child("ultimaConexion").setValue(Long.valueOf(hour));
            // idUser and idService are read only on this branch, so callers without a service may
            // pass anything for them.
            if (hasService){
                mRootRef.child("User-Servicios").child(idUser).child(idService).child("latDriver").setValue(Double.valueOf(lat));
                mRootRef.child("User-Servicios").child(idUser).child(idService).child("lonDriver").setValue(Double.valueOf(lon));
                setDriverState(uid, "2");
            } else setDriverState(uid, "1");
        }else setDriverState(uid, "0");

    }

    public static void showServiceNotification(Context context, String title, String body, String channelId){
        long[] patron = {200, 2000, 2000, 200, 200, 200, 200, 2000, 2000, 200,
                200, 200, 200, 2000, 2000, 200, 200, 200, 200, 2000, 2000,
                200, 200, 200, 200, 2000, 2000, 200, 200, 200
        };

        Intent resultIntent = new Intent(context, MainActivity.class);
        // This action string is what MainActivity receives in its launching intent when the
        // notification is tapped.
        resultIntent.setAction("intent_action_desactivate");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adding the parent stack means Back from the opened MainActivity follows its declared
        // parent activities instead of leaving the app.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // With request code 2, a matching earlier
        // PendingIntent is reused and takes this intent's extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // DEFAULT_ALL requests the default sound, vibration and lights. PRIORITY_MAX takes effect
        // only below Android O; from O on, the channel's importance governs.
        mBuilder.setSmallIcon(R.drawable.ic_stat_new_message2)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_casco))
                .setColor(Color.RED)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(resultPendingIntent);
        mBuilder.setShowWhen(true);
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists raises no error, and its importance stays as
        // it was when the channel was first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(channelId);
        }
        // Notification id 2 is fixed, so each call replaces the previous notification from this
        // method instead of stacking a new one.
        mNotificationManager.notify(2, mBuilder.build());

    }

    /**
     * Unlike setDriverState, this writes through the caller's reference and under the caller's
     * uid.
     */
    public static void setDriverToken(DatabaseReference mRootRef, String uid, String token){
        mRootRef.child("Drivers").child(uid).child("token").setValue(token);
    }

    // Always writes under the signed-in driver's id
    public static void setDriverState(String uid, String state){
        FirebaseDatabase.getInstance().getReference().child("Drivers").child(getCurrentUid()).child("estadoDriver").setValue(state);
    }

    public static String getCurrentUid(){
        // getCurrentUser() is null when nobody is signed in, which makes this throw
        // NullPointerException; every database writer here that calls it shares that precondition.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static String getCurrentDate(){
        // Locale.US keeps ASCII digits whatever the device locale, and the device's default time
        // zone decides the day. A new formatter per call means concurrent callers never share a
        // SimpleDateFormat.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return formatter.format(new Date());
    }

    @TargetApi(23)
    public static boolean isBatteryOptimizationEnabled(Context context){
        PowerManager pwrm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String name = context.getPackageName();
        return !pwrm.isIgnoringBatteryOptimizations(name);
    }

    /**
     * Only RESTRICT_BACKGROUND_STATUS_ENABLED counts as restricted; the whitelisted and disabled
     * statuses both return false. Callers must check for API 24 or higher.
     */
    @TargetApi(24)
    public static boolean isBackgroundDataRestricted(Context context){
        final ConnectivityManager connManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /**
     * Starts from "background" and clears it only when a process with exactly
     * IMPORTANCE_FOREGROUND lists this package. A visible but lower-importance process therefore
     * still reports background.
     */
    public static boolean isAppInBackground(final Context context){
        boolean isInBackground = true;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and later, getRunningTasks only returns the caller's own tasks, so the process
        // list is used instead.
        if(Build.VERSION.SDK_INT > 20){
            if (am != null) {
                for(ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()){
                    if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        for(String activeProcess : appProcess.pkgList){
                            if(activeProcess.equals(context.getPackageName())){
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
        }else{
            if (am != null) {
                // On API 20 and below, only the most recent task's top activity is compared with
                // this package.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if(componentInfo.getPackageName().equals(context.getPackageName()))
                    isInBackground = false;
            }
        }
        return isInBackground;
    }


}

// Stand-in for Firebase Instance ID (not the real library): one generated token per install, kept
// in the application's SharedPreferences ("firebase_iid"); with no application at hand (plain
// JVM), one token per process.
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final SecureRandom RANDOM = new SecureRandom();
    private String processToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        Application app = currentApplication();
        if (app == null) {
            if (processToken == null) {
                processToken = newToken();
            }
            return processToken;
        }
        SharedPreferences prefs = app.getSharedPreferences("firebase_iid", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = newToken();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    /** The running application, found as Android itself finds it (hidden ActivityThread API). */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    private static String newToken() {
        return random(11) + ":APA91b" + random(134);
    }

    private static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}

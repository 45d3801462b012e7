// Stand-in for Firebase Analytics (not the real library): nothing is sent; screens are logged.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride
                : activity.getClass().getSimpleName();
        // Only logs here, while the real call records the screen for analytics.
        Log.i("FirebaseAnalytics", "screen: " + screenName + " (" + screenClass + ")");
    }
}

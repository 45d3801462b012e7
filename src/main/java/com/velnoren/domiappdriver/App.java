/*
 * Installs MultiDex as soon as the base context is attached, then on creation keeps the
 * process-wide FirebaseAnalytics instance in a static field that other code reads through
 * getAnalytics.
 */
package com.velnoren.domiappdriver;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends Application {
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns null until onCreate has run.
     */
    public static FirebaseAnalytics getAnalytics() {
        return mFirebaseAnalytics;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}

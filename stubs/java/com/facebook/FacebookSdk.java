// Stand-in for the Facebook SDK (not the real library; there is no Facebook app or server here):
// initialising only keeps the application context.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i("FacebookSdk", "initialised");
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}

// Stand-in for the Facebook SDK's login (not the real library): there is no Facebook app here, so
// a login succeeds only when a Profile is current (Profile.setCurrentProfile), else it is
// cancelled. The outcome is posted to the main looper, to the callback last registered.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public synchronized void unregisterCallback(CallbackManager callbackManager) {
        if (this.callbackManager == callbackManager) {
            this.callbackManager = null;
            this.callback = null;
        }
    }

    /**
     * The activity is ignored and no login screen opens, unlike the SDK, which starts its login
     * activity and reports through CallbackManager.onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target;
        synchronized (this) {
            target = callback;
        }
        final Profile profile = Profile.getCurrentProfile();
        // Every requested permission is reported as granted and none as denied.
        final LoginResult result = profile == null ? null : new LoginResult(profile,
                new LinkedHashSet<>(permissions), Collections.<String>emptySet());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (result != null) {
                target.onSuccess(result);
            } else {
                target.onCancel();
            }
        });
    }
}

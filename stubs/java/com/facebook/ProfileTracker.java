// Stand-in for the Facebook SDK (not the real library): told of current-profile changes while
// tracking; it starts tracking when made. Changes arrive posted to the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> TRACKING = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!TRACKING.contains(this)) {
            TRACKING.add(this);
        }
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }

    public boolean isTracking() {
        return TRACKING.contains(this);
    }

    static void profileChanged(final Profile oldProfile, final Profile currentProfile) {
        for (final ProfileTracker tracker : TRACKING) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (tracker.isTracking()) {
                    tracker.onCurrentProfileChanged(oldProfile, currentProfile);
                }
            });
        }
    }
}

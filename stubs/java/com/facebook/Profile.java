// Stand-in for the Facebook SDK (not the real library): a user's public profile; the current one
// is held in memory and its changes are told to tracking ProfileTrackers.
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    /**
     * The SDK's constructor also takes first, middle and last names and a link URI; this one keeps
     * only id and name.
     */
    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Sets the current profile; trackers hear of it (on the main looper) when it changed. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
        }
        if (old == null ? profile != null : !old.equals(profile)) {
            ProfileTracker.profileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The graph-style address of this profile's picture at the given size. */
    public Uri getProfilePictureUri(int width, int height) {
        return new Uri.Builder().scheme("https").authority("graph.facebook.com")
                .appendPath(id).appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile p = (Profile) o;
        return String.valueOf(id).equals(String.valueOf(p.id))
                && String.valueOf(name).equals(String.valueOf(p.name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode() * 31 + String.valueOf(name).hashCode();
    }

    @Override
    public String toString() {
        return "Profile{id=" + id + ", name=" + name + "}";
    }
}

// Stand-in for the Facebook SDK (not the real library): a login's outcome, the profile signed in
// and the permissions granted and denied.
package com.facebook.login;

import com.facebook.Profile;

import java.util.Collections;
import java.util.Set;

public class LoginResult {
    /**
     * Holds a Profile where the SDK's LoginResult holds an AccessToken, and there is no
     * getAccessToken.
     */
    private final Profile profile;
    private final Set<String> granted;
    private final Set<String> denied;

    LoginResult(Profile profile, Set<String> granted, Set<String> denied) {
        this.profile = profile;
        this.granted = Collections.unmodifiableSet(granted);
        this.denied = Collections.unmodifiableSet(denied);
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return granted;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return denied;
    }

    @Override
    public String toString() {
        return "LoginResult{profile=" + profile + ", granted=" + granted + ", denied=" + denied + "}";
    }
}

// Stand-in for Firebase Auth (not the real library): an in-memory account's user, with a generated
// uid that stays the same for the account, its e-mail and display name, and generated ID tokens.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private volatile String displayName;
    private String idToken;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Stores the display name when the request sets one. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.isDisplayNameSet()) {
            displayName = request.getDisplayName();
        }
        return Tasks.forResult(null);
    }

    /** A generated token, renewed when forceRefresh is true. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (idToken == null || forceRefresh) {
            // The token is the uid, a dot and a FirebaseAuth.randomId value, not a signed JWT as
            // Firebase issues, so no server can verify it.
            idToken = uid + "." + FirebaseAuth.randomId(40);
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", email=" + email + ", displayName=" + displayName + "}";
    }
}

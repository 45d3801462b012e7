// Stand-in for Firebase Instance ID (not the real library): nothing is registered with a server;
// the process gets one generated token, as a fresh install gets one.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = "iid-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the same random token at once and never null, unlike Firebase, which may give null
     * before registering.
     */
    public String getToken() {
        return token;
    }
}

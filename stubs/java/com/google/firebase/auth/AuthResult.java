// Stand-in for Firebase Auth (not the real library): the outcome of a sign-in or account creation.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

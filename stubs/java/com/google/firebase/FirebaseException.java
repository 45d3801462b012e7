// Stand-in for Firebase's common base exception (not the real library): a plain checked exception
// that the auth stand-in's errors extend.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}

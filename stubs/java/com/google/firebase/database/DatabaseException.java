// Stand-in for Firebase Realtime Database (not the real library): thrown by the in-memory database,
// e.g. when a stored value cannot be converted to the requested type.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for Firebase Storage (not the real library): the "bucket" is a local folder, the
// system property firebase.storage.dir (default <java.io.tmpdir>/firebase-storage), read on
// each upload.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File rootDir() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir != null ? new File(dir)
                : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}

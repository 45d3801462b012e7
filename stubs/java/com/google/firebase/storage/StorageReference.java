// Stand-in for Firebase Storage (not the real library): a path in the bucket; its file is
// <storage folder>/<path>.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** The reference at this path joined with the given relative path. */
    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(joined);
    }

    /** Writes the bytes to this path's file in the background. */
    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(new File(FirebaseStorage.rootDir(), path), bytes);
    }

    public String getPath() {
        return "/" + path;
    }

    @Override
    public String toString() {
        return "storage:/" + getPath();
    }
}

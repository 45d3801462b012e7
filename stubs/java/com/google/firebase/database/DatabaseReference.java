// Stand-in for Firebase Realtime Database (not the real library): a path in the in-memory JSON tree.
// Writes apply at once (under the tree's lock); the returned tasks are already complete and the
// completion listeners and data events are posted to the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    /** Told when a write has been applied. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, null, false, null, -1);
    }

    /** A child at a relative path such as "a" or "a/b/c". */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(Repo.parse(pathString));
        return new DatabaseReference(repo, p);
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        repo.set(path, value);
        // Already complete, unlike Firebase, which completes the task only after the server
        // accepts the write.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Keys are paths relative to this reference ("/a/b" or "a/b"); all are applied together. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        repo.update(path, update);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        repo.update(path, update);
        if (listener != null) Repo.post(() -> listener.onComplete(null, this));
    }
}

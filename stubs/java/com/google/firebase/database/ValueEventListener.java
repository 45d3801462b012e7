// Stand-in for Firebase Realtime Database (not the real library): value callbacks of the in-memory
// database, delivered on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

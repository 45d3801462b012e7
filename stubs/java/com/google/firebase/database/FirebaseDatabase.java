// Stand-in for Firebase Realtime Database (not the real library): one in-memory JSON tree per JVM
// instead of the server. If the system property "firebase.database.seed" names a JSON file, that
// file is the initial tree (read once, when the instance is first created).
package com.google.firebase.database;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class FirebaseDatabase {
    public static final String SEED_PROPERTY = "firebase.database.seed";
    private static FirebaseDatabase instance;
    private final Repo repo = new Repo();

    private FirebaseDatabase() {
        String seed = System.getProperty(SEED_PROPERTY);
        if (seed == null || seed.isEmpty()) return;
        try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            repo.set(new ArrayList<>(), new Gson().fromJson(in, Object.class));
        } catch (IOException e) {
            throw new DatabaseException("Cannot read the database seed " + seed, e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(repo, new ArrayList<>());
    }
}

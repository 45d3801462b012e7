// Stand-in for Firebase Realtime Database (not the real library): the in-memory JSON tree that
// replaces the server, and its listener registrations. The tree is copy-on-write (a write copies
// only the maps along its path), so snapshots can share it safely. Writes and registrations take
// one lock; callbacks are posted to the main looper and dropped if their listener was removed first.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

final class Repo {
    private final Object lock = new Object();
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean child;
        final boolean single;
        volatile boolean active = true;
        Object last;

        Registration(Query query, Object listener, boolean child, boolean single) {
            this.query = query;
            this.listener = listener;
            this.child = child;
            this.single = single;
        }
    }

    // ---- paths and nodes ----

    static List<String> parse(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of node with value placed at path[i..]; empty maps collapse to null. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(Mapper.KEY_ORDER);
        String key = path.get(i);
        Object child = put(copy.get(key), path, i + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    // ---- writes ----

    void set(List<String> path, Object value) {
        Object tree = Mapper.toTree(value);
        synchronized (lock) {
            root = put(root, path, 0, tree);
            dispatch();
        }
    }

    /** Every key is a path relative to base; all are written, then listeners are told once. */
    void update(List<String> base, Map<String, Object> values) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> trees = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> p = new ArrayList<>(base);
            p.addAll(parse(e.getKey()));
            paths.add(p);
            trees.add(Mapper.toTree(e.getValue()));
        }
        synchronized (lock) {
            // Paths are applied in the map's iteration order with no overlap check, where Firebase
            // throws when one key is an ancestor of another in the same update.
            for (int i = 0; i < paths.size(); i++) root = put(root, paths.get(i), 0, trees.get(i));
            dispatch();
        }
    }

    // ---- listeners ----

    void addListener(Query query, Object listener, boolean child, boolean single) {
        Registration r = new Registration(query, listener, child, single);
        synchronized (lock) {
            r.last = query.view(root);
            registrations.add(r);
            if (child) {
                String prev = null;
                for (Map.Entry<String, Object> e : children(r.last).entrySet()) {
                    DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                    String p = prev;
                    post(r, () -> ((ChildEventListener) listener).onChildAdded(s, p));
                    prev = e.getKey();
                }
            } else {
                DataSnapshot s = new DataSnapshot(query.key(), r.last);
                post(r, () -> {
                    if (single) remove(r);
                    ((ValueEventListener) listener).onDataChange(s);
                });
            }
        }
    }

    /** Stops the listener registered with the same location and query; anything else is a no-op. */
    void removeListener(Query query, Object listener) {
        synchronized (lock) {
            for (Registration r : new ArrayList<>(registrations)) {
                if (r.listener == listener && r.query.sameSpec(query)) remove(r);
            }
        }
    }

    private void remove(Registration r) {
        synchronized (lock) {
            r.active = false;
            registrations.remove(r);
        }
    }

    /** Called under the lock after each write: posts the events of every changed view. */
    private void dispatch() {
        for (Registration r : registrations) {
            if (r.single) continue;
            Object now = r.query.view(root);
            if (Objects.equals(now, r.last)) continue;
            Object before = r.last;
            r.last = now;
            if (!r.child) {
                DataSnapshot s = new DataSnapshot(r.query.key(), now);
                post(r, () -> ((ValueEventListener) r.listener).onDataChange(s));
                continue;
            }
            // onCancelled is never called, because the tree has no security rules; Firebase calls
            // it when the server refuses the read.
            ChildEventListener l = (ChildEventListener) r.listener;
            Map<String, Object> old = children(before);
            Map<String, Object> cur = children(now);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!cur.containsKey(e.getKey())) {
                    DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                    post(r, () -> l.onChildRemoved(s));
                }
            }
            // onChildMoved is never sent here, though Firebase sends it when a child's place in
            // the query's order changes.
            String prev = null;
            for (Map.Entry<String, Object> e : cur.entrySet()) {
                Object was = old.get(e.getKey());
                DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                String p = prev;
                if (was == null) post(r, () -> l.onChildAdded(s, p));
                else if (!was.equals(e.getValue())) post(r, () -> l.onChildChanged(s, p));
                prev = e.getKey();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object view) {
        return view instanceof Map ? (Map<String, Object>) view : Collections.<String, Object>emptyMap();
    }

    private static void post(Registration r, Runnable event) {
        post(() -> {
            if (r.active) event.run();
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

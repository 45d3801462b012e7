// Stand-in for Firebase Realtime Database (not the real library): an immutable view of one node of
// the in-memory JSON tree (or of a query's result, children in the query's order).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return out;
    }

    /** The child at a relative path ("a" or "a/b"); a snapshot that does not exist when absent. */
    public DataSnapshot child(String path) {
        List<String> parts = Repo.parse(path);
        return new DataSnapshot(parts.isEmpty() ? key : parts.get(parts.size() - 1), Repo.get(value, parts));
    }

    /** Plain data: Map<String, Object>, Long, Double, String or Boolean; null when absent. */
    public Object getValue() {
        // Children keyed 0, 1, 2... stay a Map here, whereas Firebase returns such an array-like
        // node as a List.
        return Mapper.plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.fromTree(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + Mapper.plain(value) + " }";
    }
}

// Stand-in for Firebase Realtime Database (not the real library): a location of the in-memory tree
// with optional orderByChild / equalTo / limitToLast, and its listeners (events posted to the main
// looper).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final Repo repo;
    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final Object equalValue;
    private final int limit;

    Query(Repo repo, List<String> path, String orderBy, boolean filtered, Object equalValue, int limit) {
        this.repo = repo;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalValue = equalValue;
        this.limit = limit;
    }

    /**
     * A second ordering simply replaces the first here, while Firebase throws when a query is
     * given more than one orderBy call.
     */
    public Query orderByChild(String childKey) {
        return new Query(repo, path, childKey, filtered, equalValue, limit);
    }

    public Query equalTo(double value) {
        return new Query(repo, path, orderBy, true, Mapper.number(value), limit);
    }

    public Query equalTo(String value) {
        return new Query(repo, path, orderBy, true, value, limit);
    }

    /**
     * Nothing is checked, while Firebase throws when the limit is not positive or was already set;
     * here 0 gives an empty result and a negative value removes the limit.
     */
    public Query limitToLast(int limit) {
        return new Query(repo, path, orderBy, filtered, equalValue, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addListener(this, listener, false, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addListener(this, listener, false, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addListener(this, listener, true, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    boolean sameSpec(Query q) {
        return repo == q.repo && path.equals(q.path) && Objects.equals(orderBy, q.orderBy)
                && filtered == q.filtered && Objects.equals(equalValue, q.equalValue) && limit == q.limit;
    }

    /** This query's result within the given tree root: the node itself, or an ordered map of children. */
    Object view(Object root) {
        Object node = Repo.get(root, path);
        if (orderBy == null && !filtered && limit < 0) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> list = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            @SuppressWarnings("unchecked") Map.Entry<String, Object> entry = (Map.Entry<String, Object>) e;
            Object v = sortValue(entry.getValue());
            if (!filtered || (Mapper.rank(v) == Mapper.rank(equalValue) && Mapper.rank(v) < 4
                    && Mapper.compareValues(v, equalValue) == 0)) {
                list.add(entry);
            }
        }
        // Children arrive in key order; the stable sort keeps it for equal values.
        if (orderBy != null) list.sort((a, b) -> Mapper.compareValues(sortValue(a.getValue()), sortValue(b.getValue())));
        if (limit >= 0 && list.size() > limit) list = list.subList(list.size() - limit, list.size());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list) out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    private Object sortValue(Object child) {
        return orderBy == null ? child : Repo.get(child, Repo.parse(orderBy));
    }
}

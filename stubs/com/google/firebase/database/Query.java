/*
 * Replacement for Firebase's Query (see FirebaseDatabase): a path in the in-memory tree, with
 * an optional child to order its children by.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;

    Query(FirebaseDatabase db, List<String> path, String orderBy) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(new Registration(this, null, listener));
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(new Registration(this, listener, null));
        return listener;
    }

    /**
     * Removes this listener from every query it is on, while Firebase removes it only from this
     * query's location.
     */
    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Children's keys in this query's order: by the orderBy child's value, then by key. */
    private List<String> keys(final Map<String, Object> children) {
        // Ties, and all ordering without orderBy, follow the string order of keys, while Firebase
        // puts keys that are 32-bit integers first in numeric order, so "10" comes before "2" here
        // but after it in Firebase.
        List<String> keys = new ArrayList<>(children.keySet());
        if (orderBy != null) {
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return compareValues(orderValue(children.get(a)), orderValue(children.get(b)));
                }
            });
        }
        return keys;
    }

    private Object orderValue(Object child) {
        return child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    /** Firebase's order: nothing, booleans, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    /** One listener and the value it was last told of. */
    static class Registration {
        final Query query;
        private final ValueEventListener valueListener;
        private final ChildEventListener childListener;
        private Object last;
        private boolean told;
        /** Set once the listener is removed, so that events already posted are not delivered. */
        boolean removed;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /** The events that take the listener from the last value to now, or null for none. */
        Runnable update(final Object now) {
            final Object before = last;
            if (told && (now == null ? before == null : now.equals(before))) {
                return null;
            }
            told = true;
            last = now;
            return new Runnable() {
                @Override
                public void run() {
                    if (removed) {
                        return;
                    }
                    if (valueListener != null) {
                        valueListener.onDataChange(new DataSnapshot(query.key(), now));
                    } else {
                        tellChildren(children(before), children(now));
                    }
                }
            };
        }

        boolean of(Object listener) {
            return listener == valueListener || listener == childListener;
        }

        private static Map<String, Object> children(Object node) {
            return node instanceof Map ? FirebaseDatabase.cast(node) : Collections.<String, Object>emptyMap();
        }

        private void tellChildren(Map<String, Object> before, Map<String, Object> now) {
            for (String key : before.keySet()) {
                if (!now.containsKey(key)) {
                    childListener.onChildRemoved(new DataSnapshot(key, before.get(key)));
                }
            }
            String previous = null;
            // Never calls onChildMoved, which Firebase sends when a child's place in the order
            // changes.
            for (String key : query.keys(now)) {
                DataSnapshot snapshot = new DataSnapshot(key, now.get(key));
                if (!before.containsKey(key)) {
                    childListener.onChildAdded(snapshot, previous);
                } else if (!before.get(key).equals(now.get(key))) {
                    childListener.onChildChanged(snapshot, previous);
                }
                previous = key;
            }
        }
    }
}

/*
 * Replacement for Firebase's DatabaseReference (see FirebaseDatabase): reads and writes the
 * in-memory tree at its path.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(db, childPath);
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public void setValue(Object value) {
        db.set(path, value);
    }

    /**
     * Announces each entry separately, while Firebase applies the update atomically.
     */
    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            child(e.getKey()).setValue(e.getValue());
        }
    }

    public void removeValue() {
        db.set(path, null);
    }

    /**
     * Runs doTransaction once and always commits, while Firebase may rerun it or abort it.
     */
    public void runTransaction(Transaction.Handler handler) {
        MutableData data = new MutableData(db.get(path));
        Transaction.Result result = handler.doTransaction(data);
        db.set(path, result.data.value);
        handler.onComplete(null, true, new DataSnapshot(key(), db.get(path)));
    }
}

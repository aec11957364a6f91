/*
 * Replacement for the Firebase Realtime Database, which is not served here: a small working
 * in-memory tree of strings, numbers, booleans and maps. Children come in key order; listeners
 * get what is there, then each later change under their path, on the main thread, until they are
 * removed. The system property konga.firebase.seed names a JSON file loaded as the first tree.
 * One tree lives per application, as Firebase keeps one per app.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Query.Registration> registrations = new ArrayList<>();
    private Object root;
    private long lastPush;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        String seed = System.getProperty("konga.firebase.seed");
        if (seed != null) {
            try (Reader reader = new FileReader(seed)) {
                root = normalize(new Gson().fromJson(reader, Map.class));
            } catch (IOException e) {
                throw new IllegalStateException("No se pudo leer " + seed, e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void set(List<String> path, Object value) {
        root = with(root, path, 0, normalize(value));
        for (Query.Registration registration : registrations) {
            post(registration);
        }
    }

    synchronized void listen(Query.Registration registration) {
        registrations.add(registration);
        post(registration);
    }

    synchronized void unlisten(Object listener) {
        for (Iterator<Query.Registration> i = registrations.iterator(); i.hasNext(); ) {
            Query.Registration registration = i.next();
            if (registration.of(listener)) {
                registration.removed = true;
                i.remove();
            }
        }
    }

    /** A key made of the time and a count, so that each one sorts after the earlier ones. */
    synchronized String pushKey() {
        // Gives milliseconds times 1000 plus a count in base 36, with no random part, while
        // Firebase's push keys are 20 characters: the time followed by random ones.
        lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
        return "-" + Long.toString(lastPush, 36);
    }

    private void post(Query.Registration registration) {
        final Runnable events = registration.update(get(registration.query.path));
        if (events != null) {
            handler.post(events);
        }
    }

    /** Copies node with value at path, leaving node untouched; empty maps are dropped. */
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (node instanceof Map) {
            map.putAll(cast(node));
        }
        Object child = with(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Maps become key-ordered, whole numbers Long, as Firebase reads them back. */
    static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, Object> e : cast(value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    map.put(e.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        // Other values, such as lists or custom objects, are stored as given, while Firebase turns
        // them into child nodes.
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }
}

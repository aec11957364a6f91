/*
 * Stand-in for FirebaseApp, which is not served here: the default app, one per Android
 * application, that the database and auth stand-ins keep their state under.
 */
package com.google.firebase;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Object application;

    private FirebaseApp(Object application) {
        this.application = application;
    }

    /**
     * Built on demand for the current application, while Firebase's throws until the default app
     * is initialized.
     */
    public static synchronized FirebaseApp getInstance() {
        Object application = currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

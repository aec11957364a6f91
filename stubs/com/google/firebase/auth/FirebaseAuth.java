/*
 * Stand-in for Firebase Auth, which is not served here: a plain sign-in that signs in one
 * local user, kept per application as Firebase does.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Object app;
    private FirebaseUser currentUser;

    private FirebaseAuth(Object app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        Object app = currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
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

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser();
        Task<AuthResult> task = new Task<>();
        task.complete(new AuthResult() {
        }, null);
        return task;
    }

    public void signOut() {
        currentUser = null;
    }
}

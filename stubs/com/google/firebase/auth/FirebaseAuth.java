/*
 * Stand-in for Firebase Auth, which is not served here: a plain sign-in that signs in one
 * local user, kept per application as Firebase does.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Sets the fixed user at once and always succeeds, while Firebase signs in remotely and may
     * fail.
     */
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

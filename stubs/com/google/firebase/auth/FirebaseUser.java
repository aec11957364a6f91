/*
 * Stand-in for Firebase Auth's FirebaseUser (see FirebaseAuth): the one local user.
 */
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }

    /**
     * These values are fixed, while Firebase's anonymous users get unique uids and a null name and
     * email.
     */
    public String getUid() {
        return "usuario-local";
    }

    public String getDisplayName() {
        return "Usuario local";
    }

    public String getEmail() {
        return "usuario@localhost";
    }
}

/*
 * Replacement for Firebase Storage, which is not served here: it serves the files of a local
 * folder, named by the system property konga.storage.dir.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    /**
     * One instance is shared by all apps, while Firebase keeps one per app.
     */
    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(new File(System.getProperty("konga.storage.dir", "."), location));
    }
}

/*
 * Replacement for Firebase Storage's StorageReference (see FirebaseStorage): one stored file.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File stored;

    StorageReference(File stored) {
        this.stored = stored;
    }

    /** Copies the stored file into destination; the listeners hear of it later. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            // Copies before returning, on the calling thread, while Firebase downloads in the
            // background.
            Files.copy(stored.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.complete(task.new TaskSnapshot(), null);
        } catch (IOException e) {
            task.complete(null, e);
        }
        return task;
    }
}

/*
 * Replacement for Firebase Storage's FileDownloadTask (see FirebaseStorage).
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask() {
    }

    /**
     * Lacks Firebase's byte counts.
     */
    public class TaskSnapshot {
    }
}

/*
 * Stand-in for Play services' Task, which is not served here: the result of a call to the
 * Firebase stand-ins, handed to its listeners later on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        successListeners.add(listener);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    /** Called by the stand-in that made this task: error null for a success. */
    public void complete(final TResult result, final Exception error) {
        // Listeners added after this posted run are never called, while Play services calls late
        // listeners with the stored result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    for (OnSuccessListener<? super TResult> listener : successListeners) {
                        listener.onSuccess(result);
                    }
                } else {
                    for (OnFailureListener listener : failureListeners) {
                        listener.onFailure(error);
                    }
                }
            }
        });
    }
}

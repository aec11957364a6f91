/*
 * Stand-in for Play services' OnFailureListener, which is not served here.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}

/*
 * Stand-in for Play services' OnSuccessListener, which is not served here.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

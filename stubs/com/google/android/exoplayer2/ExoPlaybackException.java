/*
 * Stand-in for ExoPlayer r2.0, which is not served here: a stream that could not be read.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}

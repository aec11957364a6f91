/*
 * Stand-in for ExoPlayer r2.0, which is not served here: a stream to play.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * ExoPlayer's has no readDuration and gives durations through a Timeline.
 */
public interface MediaSource {

    /** The stream's length in milliseconds, read from the stream. */
    long readDuration() throws IOException;
}

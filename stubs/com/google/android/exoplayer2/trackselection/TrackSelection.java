/*
 * Stand-in for ExoPlayer r2.0, which is not served here: the stand-in plays audio alone, so it selects no tracks.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /**
     * Creates nothing, while ExoPlayer's Factory makes selections from track groups.
     */
    interface Factory {
    }
}

/*
 * Stand-in for ExoPlayer r2.0, which is not served here.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector<MappingTrackSelector.MappedTrackInfo> {

    /**
     * Empty here, while ExoPlayer's holds each renderer's track groups.
     */
    public static final class MappedTrackInfo {
    }
}

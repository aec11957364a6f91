/*
 * Stand-in for ExoPlayer r2.0, which is not served here.
 */
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public class DefaultTrackSelector extends MappingTrackSelector {

    /**
     * Ignores both arguments, which ExoPlayer's constructor uses.
     */
    public DefaultTrackSelector(Handler eventHandler, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}

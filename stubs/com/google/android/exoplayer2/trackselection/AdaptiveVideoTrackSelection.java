/*
 * Stand-in for ExoPlayer r2.0, which is not served here.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveVideoTrackSelection implements TrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        /**
         * Ignores bandwidthMeter, which ExoPlayer's factory reads to adapt.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}

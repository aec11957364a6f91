/*
 * Stand-in for ExoPlayer r2.0, which is not served here: ExtractorMediaSource opens its stream itself, so the factory has no members.
 */
package com.google.android.exoplayer2.upstream;

/**
 * ExoPlayer's declares open, read and close, which are absent here.
 */
public interface DataSource {

    interface Factory {
    }
}

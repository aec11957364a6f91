/*
 * Stand-in for ExoPlayer r2.0, which is not served here: the stand-in buffers nothing, so it has no members.
 */
package com.google.android.exoplayer2;

public interface LoadControl {
}

/*
 * Stand-in for ExoPlayer r2.0, which is not served here: the stand-in reports no timelines, so it has no members.
 */
package com.google.android.exoplayer2;

/**
 * Concrete here, while ExoPlayer's Timeline is abstract and counts windows and periods.
 */
public class Timeline {
}

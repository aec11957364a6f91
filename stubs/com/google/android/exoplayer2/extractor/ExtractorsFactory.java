/*
 * Stand-in for ExoPlayer r2.0, which is not served here: the stand-in reads WAV alone, so it has no members.
 */
package com.google.android.exoplayer2.extractor;

/**
 * ExoPlayer's declares createExtractors, which is absent here.
 */
public interface ExtractorsFactory {
}

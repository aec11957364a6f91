/*
 * Stand-in for ExoPlayer r2.0, which is not served here.
 */
package com.google.android.exoplayer2.extractor;

/**
 * Creates no extractors here, while ExoPlayer's returns extractors for many container formats.
 */
public class DefaultExtractorsFactory implements ExtractorsFactory {
}

/*
 * Stand-in for ExoPlayer r2.0, which is not served here: a WAV stream at a URI, whose length javax.sound.sampled reads.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    private final Uri uri;

    /**
     * Keeps only uri, while ExoPlayer's loads through the factories and reports to the listener on
     * the handler.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public long readDuration() throws IOException {
        try (AudioInputStream stream = AudioSystem.getAudioInputStream(new URL(uri.toString()))) {
            return (long) (stream.getFrameLength() * 1000 / stream.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }
}

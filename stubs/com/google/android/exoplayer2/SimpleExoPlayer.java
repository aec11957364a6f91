/*
 * Stand-in for ExoPlayer r2.0, which is not served here: a plain player that reads a WAV stream's length, runs its position with SystemClock while it plays, and reports READY and ENDED to its listeners on the main thread. It makes no sound.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long duration;
    /** The position at the time since, from which it runs while playing. */
    private long position;
    private long since;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = STATE_ENDED;
            tell(null);
        }
    };

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * This stub reads the length at once and goes straight to READY. ExoPlayer loads
     * asynchronously and passes through BUFFERING first.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition) {
        long start = resetPosition ? 0 : getCurrentPosition();
        try {
            duration = mediaSource.readDuration();
            state = STATE_READY;
            moveTo(Math.min(start, duration));
            tell(null);
        } catch (IOException e) {
            state = STATE_IDLE;
            moveTo(start);
            tell(new ExoPlaybackException(e));
        }
    }

    /**
     * Listeners are not told here. ExoPlayer reports a change of playWhenReady through
     * onPlayerStateChanged.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        long now = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        moveTo(now);
    }

    /**
     * No onPositionDiscontinuity is sent here, unlike ExoPlayer after a seek.
     */
    public void seekTo(long positionMs) {
        moveTo(Math.max(0, Math.min(positionMs, duration)));
    }

    public void stop() {
        long now = getCurrentPosition();
        state = STATE_IDLE;
        moveTo(now);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public long getCurrentPosition() {
        return playing() ? Math.min(duration, position + SystemClock.uptimeMillis() - since) : position;
    }

    public long getDuration() {
        return duration;
    }

    private boolean playing() {
        return state == STATE_READY && playWhenReady;
    }

    private void moveTo(long positionMs) {
        position = positionMs;
        since = SystemClock.uptimeMillis();
        handler.removeCallbacks(end);
        if (playing()) {
            handler.postDelayed(end, duration - position);
        }
    }

    private void tell(final ExoPlaybackException error) {
        final boolean ready = playWhenReady;
        final int playbackState = state;
        final List<EventListener> told = new ArrayList<>(listeners);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : told) {
                    if (error != null) {
                        listener.onPlayerError(error);
                    } else {
                        listener.onPlayerStateChanged(ready, playbackState);
                    }
                }
            }
        });
    }
}

/*
 * Stand-in for ExoPlayer 2's player (not served here): it plays no media, but keeps what a player
 * holds: the media item, the play/pause state, the position (running with the clock while it
 * plays) and the volume.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;

public class ExoPlayer {

    private MediaItem mediaItem;
    /** The position when it last started or stopped, and when it started (-1 while paused). */
    private long position;
    private long startedAt = -1;
    private float volume = 1f;

    public static final class Builder {

        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        pause();
        this.mediaItem = mediaItem;
        position = 0;
    }

    public void prepare() {
    }

    public void play() {
        if (mediaItem != null && startedAt < 0) startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public long getCurrentPosition() {
        return startedAt < 0 ? position : position + SystemClock.elapsedRealtime() - startedAt;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        if (isPlaying()) startedAt = SystemClock.elapsedRealtime();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void release() {
        pause();
        mediaItem = null;
    }
}

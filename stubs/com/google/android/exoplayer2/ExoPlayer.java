// Stand-in for ExoPlayer (not served here): it holds the media item and the play state that its
// callers set and read; it decodes nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class ExoPlayer {
    private MediaItem mediaItem;
    private boolean playWhenReady;
    private boolean released;

    public static class Builder {
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    public void play() {
        playWhenReady = true;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean isPlaying() {
        return playWhenReady && mediaItem != null && !released;
    }

    public void release() {
        released = true;
        playWhenReady = false;
    }
}

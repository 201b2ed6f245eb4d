// Stand-in for ExoPlayer 2.14 (not served by any registry): public names only, members the editor calls.
// Playback is handed on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Context context;
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
    private MediaSource mediaSource;
    private Surface surface;
    private boolean playWhenReady;
    private boolean prepared;
    private int repeatMode = REPEAT_MODE_OFF;
    private long positionMs;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.seekTo((int) positionMs);
            if (playWhenReady) mp.start();
            notifyState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (repeatMode == REPEAT_MODE_OFF) notifyState(STATE_ENDED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            AnalyticsListener.EventTime time = new AnalyticsListener.EventTime();
            // Rotation is always passed as 0 and the pixel ratio as 1, whereas ExoPlayer reports
            // the stream's own values.
            for (AnalyticsListener l : new ArrayList<>(analyticsListeners)) l.onVideoSizeChanged(time, width, height, 0, 1f);
        });
    }

    /**
     * Once prepared, this stub reports STATE_READY on every call, even when the value is
     * unchanged; ExoPlayer reports only actual changes.
     */
    @Override public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady) mediaPlayer.start();
        else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        notifyState(STATE_READY);
    }

    @Override public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        mediaPlayer.setLooping(repeatMode == REPEAT_MODE_ONE);
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        mediaPlayer.setSurface(surface);
    }

    public void setMediaSource(MediaSource mediaSource, boolean resetPosition) {
        this.mediaSource = mediaSource;
        if (resetPosition) positionMs = 0;
    }

    public void prepare() {
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, mediaSource.mediaItem.uri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(repeatMode == REPEAT_MODE_ONE);
            notifyState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    /**
     * The window index is ignored here, unlike ExoPlayer, which seeks within the given window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        this.positionMs = positionMs;
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    /**
     * Fixed at 0 in this stub, whereas ExoPlayer reports the window that is actually playing.
     */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : positionMs;
    }

    /** Releases the MediaPlayer; the surface belongs to the caller and stays usable. */
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    private void notifyState(int state) {
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
    }

    private void fail(IOException e) {
        ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerError(error);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}

// Stand-in for ExoPlayer 1.x's player implementation: states, play-when-ready, a position driven by
// SystemClock.elapsedRealtime(), duration from the renderers' sources, seek, listeners, messages and
// release. Nothing is decoded or rendered.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

final class ClockPlayer implements ExoPlayer {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final int[] selectedTracks;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnded();
        }
    };

    private TrackRenderer[] renderers;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    private long positionMs;
    private long clockBaseMs;
    private int prepareGeneration;
    private boolean released;

    ClockPlayer(int rendererCount) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
        playbackThread = new HandlerThread("ExoPlayer:Playback");
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
        selectedTracks = new int[rendererCount];
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    @Override
    public synchronized int getPlaybackState() {
        return state;
    }

    @Override
    public synchronized void prepare(TrackRenderer... renderers) {
        if (released) {
            return;
        }
        freezeClock();
        this.renderers = renderers.clone();
        durationMs = UNKNOWN_TIME;
        setState(STATE_PREPARING);
        final int generation = ++prepareGeneration;
        final TrackRenderer[] toPrepare = this.renderers;
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                long durationUs = UNKNOWN_TIME;
                ExoPlaybackException error = null;
                try {
                    for (TrackRenderer renderer : toPrepare) {
                        durationUs = Math.max(durationUs, renderer.prepare());
                    }
                } catch (ExoPlaybackException e) {
                    error = e;
                }
                final long preparedUs = durationUs;
                final ExoPlaybackException preparedError = error;
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepared(generation, preparedUs, preparedError);
                    }
                });
            }
        });
    }

    private void onPrepared(int generation, long durationUs, ExoPlaybackException error) {
        synchronized (this) {
            if (generation != prepareGeneration || state != STATE_PREPARING) {
                return;
            }
            if (error == null) {
                durationMs = durationUs == UNKNOWN_TIME ? UNKNOWN_TIME : durationUs / 1000;
                if (durationMs != UNKNOWN_TIME && positionMs > durationMs) {
                    positionMs = durationMs;
                }
                clockBaseMs = SystemClock.elapsedRealtime();
                setState(durationMs != UNKNOWN_TIME && positionMs >= durationMs ? STATE_ENDED : STATE_READY);
                scheduleEndCheck();
                return;
            }
            setState(STATE_IDLE);
        }
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    @Override
    public synchronized int getTrackCount(int rendererIndex) {
        // Without a demuxer the stand-in knows no tracks inside the media.
        return 0;
    }

    /**
     * Null for every index here, whereas ExoPlayer gives the format of that renderer's track.
     */
    @Override
    public synchronized MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return null;
    }

    @Override
    public synchronized void setSelectedTrack(int rendererIndex, int trackIndex) {
        // The choice is only recorded; ExoPlayer also makes the renderer switch to that track.
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public synchronized int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        freezeClock();
        this.playWhenReady = playWhenReady;
        scheduleEndCheck();
        notifyStateChanged();
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        long target = Math.max(0, positionMs);
        if (durationMs != UNKNOWN_TIME) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        clockBaseMs = SystemClock.elapsedRealtime();
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(durationMs != UNKNOWN_TIME && target >= durationMs ? STATE_ENDED : STATE_READY);
        }
        scheduleEndCheck();
    }

    @Override
    public synchronized void stop() {
        freezeClock();
        prepareGeneration++;
        eventHandler.removeCallbacks(endCheck);
        setState(STATE_IDLE);
    }

    @Override
    public synchronized void release() {
        if (released) {
            return;
        }
        stop();
        released = true;
        renderers = null;
        // Returns without waiting for the playback thread, whereas ExoPlayer's release blocks
        // until its internal thread has finished releasing.
        playbackThread.quitSafely();
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
            }
        });
    }

    @Override
    public void blockingSendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        if (Looper.myLooper() == playbackThread.getLooper()) {
            deliver(target, messageType, message);
            return;
        }
        final CountDownLatch delivered = new CountDownLatch(1);
        boolean posted = playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(target, messageType, message);
                } finally {
                    delivered.countDown();
                }
            }
        });
        if (!posted) {
            return;
        }
        try {
            delivered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (final ExoPlaybackException e) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    stop();
                    for (Listener listener : listeners) {
                        listener.onPlayerError(e);
                    }
                }
            });
        }
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized long getCurrentPosition() {
        return clockPosition();
    }

    @Override
    public synchronized long getBufferedPosition() {
        if (state == STATE_IDLE || state == STATE_PREPARING) {
            return UNKNOWN_TIME;
        }
        // Nothing is loaded ahead of time, so the whole known media counts as available.
        return durationMs != UNKNOWN_TIME ? durationMs : clockPosition();
    }

    @Override
    public synchronized int getBufferedPercentage() {
        long buffered = getBufferedPosition();
        if (buffered == UNKNOWN_TIME || durationMs == UNKNOWN_TIME || durationMs == 0) {
            return 0;
        }
        return (int) Math.min(100, buffered * 100 / durationMs);
    }

    private boolean clockRunning() {
        return state == STATE_READY && playWhenReady;
    }

    private long clockPosition() {
        if (!clockRunning()) {
            return positionMs;
        }
        // Position advances with elapsed real time alone, while ExoPlayer takes it from the
        // renderers' media clock, so nothing here can hold it back.
        long position = positionMs + SystemClock.elapsedRealtime() - clockBaseMs;
        return durationMs != UNKNOWN_TIME ? Math.min(position, durationMs) : position;
    }

    /** Takes the clock's reading as the new base, before anything that starts or stops it. */
    private void freezeClock() {
        positionMs = clockPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEndCheck() {
        eventHandler.removeCallbacks(endCheck);
        if (clockRunning() && durationMs != UNKNOWN_TIME) {
            eventHandler.postDelayed(endCheck, Math.max(0, durationMs - clockPosition()));
        }
    }

    private synchronized void checkEnded() {
        freezeClock();
        if (clockRunning() && positionMs >= durationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        final boolean reportedPlayWhenReady = playWhenReady;
        final int reportedState = state;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
                }
            }
        });
    }
}

// Stand-in for media3's ExoPlayer implementation (media3 is not served here). It plays nothing aloud: prepare()
// goes to STATE_BUFFERING while a background thread reads the item's duration (DefaultMediaSourceFactory), then
// STATE_READY; while READY with playWhenReady it is playing and its position follows SystemClock.uptimeMillis()
// (times the playback speed); STATE_ENDED is posted on the main looper for the moment the item ends. Read
// failures give onPlayerError and STATE_IDLE. Listeners are called on the main looper, in ExoPlayer's order, and
// events raised inside a callback are delivered after the current one.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.source.MediaSource;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

final class ExoPlayerImpl implements ExoPlayer {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ExoPlayer:Loader");
        t.setDaemon(true);
        return t;
    });

    private final MediaSource.Factory mediaSourceFactory;
    /**
     * Callbacks and the end-of-item timer always run on the main looper; media3's player uses the
     * looper of the thread that created its Builder, falling back to the main one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object endToken = new Object();
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private boolean flushing;

    @Nullable private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** Position at anchorUptime. */
    private long positionMs;
    private long anchorUptime;
    private float speed = 1f;
    private float volume = 1f;
    private int repeatMode = REPEAT_MODE_OFF;
    private int loadGeneration;
    private boolean released;
    private int wakeMode;
    private AudioAttributes audioAttributes = AudioAttributes.DEFAULT;

    ExoPlayerImpl(MediaSource.Factory mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    @Override
    public void setWakeMode(int wakeMode) {
        // Only stored: no wake lock is held, whereas media3 acquires a wake or Wi-Fi lock for the
        // given mode while playing.
        this.wakeMode = wakeMode;
    }

    @Override
    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        // handleAudioFocus is ignored and nothing requests audio focus; media3 requests and
        // abandons focus itself when it is true.
        this.audioAttributes = audioAttributes;
    }

    @Override
    public void addListener(Listener listener) {
        if (!released) listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItem(MediaItem item) {
        if (released) return;
        boolean was = begin();
        loadGeneration++;
        mediaItem = item;
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        // A prepared player prepares the new item at once.
        if (state != STATE_IDLE) {
            setState(STATE_BUFFERING);
            startLoad();
        }
        end(was);
    }

    @Override
    public void clearMediaItems() {
        if (released) return;
        boolean was = begin();
        loadGeneration++;
        mediaItem = null;
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        if (state != STATE_IDLE) setState(STATE_ENDED);
        end(was);
    }

    @Override
    public void prepare() {
        if (released || state != STATE_IDLE) return;
        boolean was = begin();
        if (mediaItem == null) {
            setState(STATE_ENDED);
        } else {
            setState(STATE_BUFFERING);
            startLoad();
        }
        end(was);
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) return;
        boolean was = begin();
        this.playWhenReady = playWhenReady;
        queue(l -> l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST));
        end(was);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long target) {
        if (released || mediaItem == null) return;
        boolean was = begin();
        // No listener hears of any seek here, and an ended item returns straight to READY; media3
        // reports onPositionDiscontinuity with DISCONTINUITY_REASON_SEEK.
        positionMs = Math.max(0, target);
        if (durationMs != C.TIME_UNSET) positionMs = Math.min(positionMs, durationMs);
        if (state == STATE_ENDED && positionMs < durationMs) setState(STATE_READY);
        end(was);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!isPlaying()) return positionMs;
        long now = positionMs + (long) ((SystemClock.uptimeMillis() - anchorUptime) * speed);
        return durationMs == C.TIME_UNSET ? now : Math.min(now, durationMs);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // No onRepeatModeChanged is sent, unlike media3; the mode is read only when the item ends.
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // A speed of zero or less is silently ignored, where media3 throws
        // IllegalArgumentException, and no onPlaybackParametersChanged is sent.
        if (released || speed <= 0f) return;
        boolean was = begin();
        this.speed = speed;
        end(was);
    }

    @Override
    public void stop() {
        if (released) return;
        boolean was = begin();
        loadGeneration++;
        setState(STATE_IDLE);
        end(was);
    }

    @Override
    public void release() {
        if (released) return;
        positionMs = getCurrentPosition();
        released = true;
        loadGeneration++;
        handler.removeCallbacksAndMessages(endToken);
        listeners.clear();
        events.clear();
        state = STATE_IDLE;
    }

    /** Fixes the position before a change; returns whether the player was playing. */
    private boolean begin() {
        boolean was = isPlaying();
        positionMs = getCurrentPosition();
        anchorUptime = SystemClock.uptimeMillis();
        return was;
    }

    /** After a change: reports isPlaying, re-times the end of the item and delivers queued events. */
    private void end(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) queue(l -> l.onIsPlayingChanged(playing));
        handler.removeCallbacksAndMessages(endToken);
        if (playing && durationMs != C.TIME_UNSET) {
            long remaining = Math.max(0, durationMs - positionMs);
            handler.postAtTime(this::onItemEnd, endToken, anchorUptime + (long) Math.ceil(remaining / speed));
        }
        flush();
    }

    private void onItemEnd() {
        if (released || !isPlaying()) return;
        boolean was = begin();
        if (positionMs >= durationMs) {
            if (repeatMode != REPEAT_MODE_OFF) {
                // Repeating restarts the item without any event; media3 also reports
                // onPositionDiscontinuity for the auto transition and onMediaItemTransition with
                // the repeat reason.
                positionMs = 0;
            } else {
                positionMs = durationMs;
                setState(STATE_ENDED);
            }
        }
        end(was);
    }

    private void startLoad() {
        int generation = ++loadGeneration;
        MediaItem item = mediaItem;
        LOADER.execute(() -> {
            try {
                long duration = mediaSourceFactory.createMediaSource(item).readDurationMs();
                handler.post(() -> onLoaded(generation, duration));
            } catch (Throwable e) {
                handler.post(() -> onLoadFailed(generation, e));
            }
        });
    }

    private void onLoaded(int generation, long duration) {
        if (released || generation != loadGeneration || state != STATE_BUFFERING) return;
        boolean was = begin();
        durationMs = Math.max(0, duration);
        positionMs = Math.min(positionMs, durationMs);
        setState(STATE_READY);
        end(was);
    }

    private void onLoadFailed(int generation, Throwable e) {
        if (released || generation != loadGeneration || state != STATE_BUFFERING) return;
        boolean was = begin();
        PlaybackException error = toPlaybackException(e);
        queue(l -> l.onPlayerError(error));
        setState(STATE_IDLE);
        end(was);
    }

    private static PlaybackException toPlaybackException(Throwable e) {
        int code;
        if (e instanceof HttpDataSource.InvalidResponseCodeException) {
            code = PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS;
        } else if (e instanceof FileNotFoundException) {
            code = PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException
            || e instanceof SocketTimeoutException) {
            code = PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED;
        } else if (e instanceof IOException) {
            code = PlaybackException.ERROR_CODE_IO_UNSPECIFIED;
        } else {
            code = PlaybackException.ERROR_CODE_UNSPECIFIED;
        }
        return new PlaybackException("Source error: " + e.getMessage(), e, code);
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        queue(l -> l.onPlaybackStateChanged(newState));
    }

    private void queue(Consumer<Listener> event) {
        events.add(() -> {
            for (Listener l : listeners) event.accept(l);
        });
    }

    private void flush() {
        if (flushing) return;
        flushing = true;
        try {
            Runnable event;
            while ((event = events.poll()) != null) event.run();
        } finally {
            flushing = false;
        }
    }
}

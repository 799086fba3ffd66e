package me.talvevia.native_.audio

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.rootScreenPlaybackRecovery

/**
 * Plays one daily audio devotional at a time: play/pause, a media session,
 * a sleep timer, and progress — backed by Media3 ExoPlayer.
 */
class DevotionalPlayer(context: Context, private val scope: CoroutineScope) {

    private val appContext = context.applicationContext

    /** Invoked right before user playback starts. */
    var onWillPlay: (() -> Unit)? = null
    var onStopped: (() -> Unit)? = null

    var currentKey by mutableStateOf<String?>(null)
        private set
    var isPlaying by mutableStateOf(false)
        private set
    var isLoading by mutableStateOf(false)
        private set
    /** Explicit "the user wants playback" flag. Distinct from [isPlaying]/[isLoading],
     *  which follow the player's own state. */
    var wantsPlayback by mutableStateOf(false)
        private set
    var failed by mutableStateOf(false)
        private set
    var positionMs by mutableStateOf(0L)
        private set
    var durationMs by mutableStateOf(0L)
        private set

    /** Set when playback was paused by an audio focus loss while the user wanted playback. */
    private var focusLost = false

    private val player: ExoPlayer = ExoPlayer.Builder(context).apply {
        setLoadControl(AudioFastStart.loadControl())
        setMediaSourceFactory(AudioFastStart.mediaSourceFactory(context, "TalveVia.me/1.0 (Android ExoPlayer)"))
    }.build().also { exo ->
        exo.setWakeMode(C.WAKE_MODE_NETWORK)
        exo.setAudioAttributes(
            AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).setUsage(C.USAGE_MEDIA).build(),
            // true: ExoPlayer handles audio focus itself
            true,
        )
    }

    private val mediaSession = PlaybackSessions.createSession(context, player, "devotional").also {
        // Reads wantsPlayback live at each call, not a copy taken here.
        PlaybackSessions.register(it) { wantsPlayback }
    }

    private var ticker: Job? = null
    private var sleepJob: Job? = null

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(playing: Boolean) {
            isPlaying = playing
            if (playing) startTicker() else {
                tick()
                // Playback stopped without the user wanting it to continue.
                if (!wantsPlayback) onStopped?.invoke()
            }
        }
        override fun onPlaybackStateChanged(state: Int) {
            isLoading = state == Player.STATE_BUFFERING
            if (state == Player.STATE_READY) {
                // Clamped because duration may still be unset (negative) at READY.
                durationMs = player.duration.coerceAtLeast(0L)
            }
            if (state == Player.STATE_ENDED) {
                // Finished: stop and rewind to the start of the item.
                wantsPlayback = false
                focusLost = false
                player.playWhenReady = false
                // Rewinding leaves the item loaded, so a later play() with the same key starts
                // over without re-preparing.
                player.seekTo(0)
                tick()

                onStopped?.invoke()
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // Remember a focus-loss pause so recoverAfterInterruption() can resume it.
            if (playWhenReady) {
                focusLost = false
            } else if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS && wantsPlayback) {
                focusLost = true
            }

            // Unplugged headphones count as a user pause, so they also clear wantsPlayback and
            // fire onStopped.
            if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST
                || reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY) {
                wantsPlayback = playWhenReady
                if (!playWhenReady) onStopped?.invoke()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            failed = true
            isPlaying = false
            isLoading = false
            wantsPlayback = false
            focusLost = false
            // failed stays true, so the next play() with this key prepares again.
            player.playWhenReady = false
            onStopped?.invoke()
        }
    }

    init { player.addListener(listener) }

    /**
     * Play [url] as [key]. If [key] is already loaded, resume it, re-preparing
     * after a failure or when the player is idle.
     */
    fun play(key: String, url: String, title: String, subtitle: String? = null) {
        wantsPlayback = true
        // An explicit play supersedes any pending focus recovery.
        focusLost = false
        // Let other audio owners release before this playback starts.
        onWillPlay?.invoke()

        // Computed before currentKey changes below. Same key re-prepares only after an error or
        // stop(); otherwise playback resumes from the current position.
        val freshPlayback = currentKey != key || failed || player.playbackState == Player.STATE_IDLE
        if (currentKey != key) {
            currentKey = key
            failed = false
            positionMs = 0L
            durationMs = 0L
            player.setMediaItem(
                MediaItem.Builder()
                    .setUri(url)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(title)
                            .setArtist(subtitle?.takeIf { it.isNotBlank() } ?: AppLocale.current.zh("约翰·派博每日灵修"))
                            .build(),
                    )
                    .build(),
            )
        }
        if (freshPlayback) {
            failed = false
            isLoading = true
            player.prepare()
        }
        player.playWhenReady = true
        PlaybackSessions.ensureStarted(appContext)
    }

    /** Pause [key] while it is wanted, else play it from [url]. */
    fun toggle(url: String, key: String) {
        if (currentKey == key && wantsPlayback) pause() else play(key, url, key)
    }

    /**
     * Joins the devotional with chapter audio and music so one of them plays at a time, starts
     * the interruption recovery of all three, and restores music playing before a restart.
     */
    fun attach(context: Context, audio: ChapterAudioPlayer, music: MusicPlayer) {
        onWillPlay = { audio.pause(); music.pause() }
        audio.onWillPlay = { stop(); music.pause() }
        music.onWillPlay = { audio.pause(); pause() }
        rootScreenPlaybackRecovery(context, this, audio, music)
        music.restorePlaybackIfNeeded()
    }

    fun pause() {
        wantsPlayback = false
        focusLost = false
        player.playWhenReady = false
        onStopped?.invoke()
    }

    fun stop() {
        wantsPlayback = false
        focusLost = false
        player.playWhenReady = false
        player.stop()
        player.clearMediaItems()
        // Cleared so the next play() sets the media item again even for the same key.
        currentKey = null
        isPlaying = false
        isLoading = false
        positionMs = 0L
        durationMs = 0L
        onStopped?.invoke()
    }

    fun seekTo(ms: Long) {
        // Clamped to the known duration, so while durationMs is still 0 every seek lands at 0.
        player.seekTo(ms.coerceIn(0L, durationMs.coerceAtLeast(0L)))
        tick()
    }

    /** Pause automatically after [minutes]; null/0 cancels. Overrides prior timer. */
    fun setSleepTimer(minutes: Int?) {
        sleepJob?.cancel()
        sleepJob = null
        if (minutes != null && minutes > 0) {
            sleepJob = scope.launch {
                // Long arithmetic avoids Int overflow; 30 minutes gives 1_800_000 ms.
                delay(minutes * 60_000L)
                pause()
            }
        }
    }

    fun release() {
        sleepJob?.cancel()
        ticker?.cancel()
        // Unregistered before release so the session is not reached after it is released.
        PlaybackSessions.unregister(mediaSession)
        mediaSession.release()
        player.release()
    }

    /** Resume playback lost to an audio focus loss once no call-like or
     *  foreign audio is active any more. */
    fun recoverAfterInterruption() {
        // Only playback that this player lost to focus is resumed, never a user pause.
        if (focusLost && wantsPlayback && !isPlaying) {
            if (!AudioInterruptionMonitor.callLike && !AudioInterruptionMonitor.foreignAudioActive) {
                focusLost = false
                // A stopped or failed player must be prepared again before it can play.
                if (player.playbackState == Player.STATE_IDLE) player.prepare()
                player.playWhenReady = true
            }
        }
    }

    /** Updates the position every 500 ms while the player is playing. */
    private fun startTicker() {
        ticker?.cancel()
        ticker = scope.launch {
            // Ends on its own once the player stops; onIsPlayingChanged then takes one last tick.
            while (isActive && player.isPlaying) {
                tick()
                delay(500)
            }
        }
    }

    private fun tick() {
        positionMs = player.currentPosition.coerceAtLeast(0L)
        // An unknown duration comes back non-positive, so only a real value replaces the last
        // known one.
        if (player.duration > 0) durationMs = player.duration
    }

}

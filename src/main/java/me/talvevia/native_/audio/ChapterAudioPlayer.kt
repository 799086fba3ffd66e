/*
 * Wraps a speech-configured ExoPlayer that holds one chapter at a time and mirrors its state into
 * Compose-observable properties. Callers either load a URL directly or bracket a URL lookup with
 * beginResolving and then load or failResolving. The listener keeps wantsPlayback, what the user
 * asked for, apart from isPlaying, what the player does, and this lets recoverAfterInterruption
 * restart after a focus loss. While playing, a ticker samples the position every 250 ms and maps
 * it onto verse cues read from a downloaded timing database; release must come last.
 */
package me.talvevia.native_.audio

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.data.SiteCopy

/**
 * Plays the audio of one whole Bible chapter: play/pause/seek, playback rate, loop mode, the
 * verse being read, a sleep timer and a media session — backed by Media3 ExoPlayer.
 */
class ChapterAudioPlayer(context: Context, private val scope: CoroutineScope) {

    private val appContext = context.applicationContext

    /** (progress 0..1, finished): every tick while playing, and (1.0, true) at the chapter's end. */
    var onProgress: ((Double, Boolean) -> Unit)? = null
    /** Invoked right before playback starts. */
    var onWillPlay: (() -> Unit)? = null
    var onStopped: (() -> Unit)? = null
    var onSkipNext: (() -> Unit)? = null
    /** The chapter played to its end (not fired while looping the chapter). */
    var onFinished: (() -> Unit)? = null

    var isPlaying by mutableStateOf(false)
        private set
    var isLoading by mutableStateOf(false)
        private set
    var wantsPlayback by mutableStateOf(false)
        private set
    /** Seconds. */
    var currentTime by mutableStateOf(0.0)
        private set
    /** Seconds; 0 while unknown. */
    var duration by mutableStateOf(0.0)
        private set
    val progress: Double
        get() = if (duration > 0) (currentTime / duration).coerceIn(0.0, 1.0) else 0.0
    var rate by mutableStateOf(1.0)
        private set
    var loopMode by mutableStateOf(LoopMode.FORWARD)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set
    /** True while the verse-timings sidecar is downloaded for the first time. */
    var isPreparingFirstTimeData by mutableStateOf(false)
        private set
    var activeVerse by mutableStateOf<Int?>(null)
        private set
    var activeVerseProgress by mutableStateOf(0.0)
        private set
    val sleepRemainingLabel: String?
        get() = sleep.remainingLabel

    /**
     * Null before the first load and while a URL is being resolved; load compares against it, and
     * the ended state triggers finished only while it is set.
     */
    private var currentUrl: String? = null
    private var resolvingId: String? = null
    /**
     * Set by a player error so the next load or resume prepares the item again, even for the same
     * URL.
     */
    private var failed = false
    /**
     * True only when playback the user wanted was paused by an audio focus loss;
     * recoverAfterInterruption depends on it.
     */
    private var focusLost = false
    private var cues: List<VerseTimingDatabase.Cue> = emptyList()
    private var cuesJob: Job? = null
    private var ticker: Job? = null
    private val sleep = SleepCountdown(scope) { pause() }

    private val player: ExoPlayer = AudioFastStart.newPlayer(context, C.AUDIO_CONTENT_TYPE_SPEECH)

    /**
     * The session counts as active while the user wants playback, so it stays up through buffering
     * and focus loss.
     */
    private val mediaSession = PlaybackSessions.createSession(context, player, "chapter").also {
        PlaybackSessions.register(it) { wantsPlayback }
    }

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(playing: Boolean) {
            isPlaying = playing
            // When playback halts, one last tick freezes the shown position; onStopped fires here
            // only if wantsPlayback is already false, so a buffering stall or a focus loss is not
            // reported as a stop.
            if (playing) startTicker() else {
                tick()
                if (!wantsPlayback) onStopped?.invoke()
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            isLoading = state == Player.STATE_BUFFERING
            if (state == Player.STATE_READY) {
                // Media3 reports an unknown duration as a negative constant, which is clamped to 0
                // here; 185000 ms becomes 185.0 s.
                duration = player.duration.coerceAtLeast(0L) / 1000.0
                errorMessage = null
            }
            if (state == Player.STATE_ENDED && currentUrl != null) finished()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (playWhenReady) {
                focusLost = false
            } else if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS && wantsPlayback) {
                focusLost = true
            }
            // Only user requests and becoming noisy, such as headphones being unplugged, change
            // wantsPlayback; a focus-loss pause leaves it true so playback can be recovered.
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
            errorMessage = SiteCopy.t("native.audioLoadFailed")
            player.playWhenReady = false
            onStopped?.invoke()
        }
    }

    init { player.addListener(listener) }

    /**
     * Load the chapter audio at [url] under [title]; [chapter] selects its verse timings. The same
     * URL already loaded keeps its position unless [startAt] (seconds) is given.
     */
    fun load(url: String, title: String, chapter: Int, startAt: Double?, autoplay: Boolean) {
        resolvingId = null
        // Reload when the URL changed, the last attempt failed, or the player is idle, as it is
        // after beginResolving stopped it.
        val fresh = url != currentUrl || failed || player.playbackState == Player.STATE_IDLE
        if (fresh) {
            currentUrl = url
            failed = false
            errorMessage = null
            currentTime = 0.0
            duration = 0.0
            player.setMediaItem(
                MediaItem.Builder()
                    .setUri(url)
                    .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build())
                    .build(),
            )
            isLoading = true
            player.prepare()
            loadCues(url, chapter)
        }
        // The seek comes after the new item is set, so it lands in the new chapter.
        if (startAt != null) seekTo(startAt)
        if (autoplay) {
            resume()
        } else if (fresh) {
            wantsPlayback = false
            player.playWhenReady = false
        }
    }

    /** Loading state, stopping the current chapter, while the resolver URL for [id] is fetched. */
    fun beginResolving(id: String, title: String, autoPlay: Boolean) {
        // Clearing currentUrl makes resume a no-op until load supplies the URL; wantsPlayback
        // follows autoPlay so the session looks active during the lookup.
        resolvingId = id
        currentUrl = null
        player.playWhenReady = false
        player.stop()
        player.clearMediaItems()
        errorMessage = null
        currentTime = 0.0
        duration = 0.0
        cues = emptyList()
        activeVerse = null
        isLoading = true
        wantsPlayback = autoPlay
        if (autoPlay) onWillPlay?.invoke()
    }

    /** Closes the resolving state of [id] with an error; a later load or resolve wins. */
    fun failResolving(id: String) {
        if (resolvingId != id) return
        resolvingId = null
        isLoading = false
        wantsPlayback = false
        errorMessage = SiteCopy.t("native.audioLoadFailed")
        onStopped?.invoke()
    }

    fun resume() {
        if (currentUrl == null) return
        wantsPlayback = true
        focusLost = false
        onWillPlay?.invoke()
        // After an error or a stop the player is idle and must be prepared before it can play
        // again.
        if (failed || player.playbackState == Player.STATE_IDLE) {
            failed = false
            isLoading = true
            player.prepare()
        }
        if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
        player.playWhenReady = true
        PlaybackSessions.ensureStarted(appContext)
    }

    fun pause() {
        wantsPlayback = false
        focusLost = false
        player.playWhenReady = false
        onStopped?.invoke()
    }

    fun toggle() {
        if (wantsPlayback || isPlaying) pause() else resume()
    }

    fun seekTo(seconds: Double) {
        // Seconds become milliseconds, truncated: 12.3456 s seeks to 12345 ms, and negative values
        // seek to 0. tick updates the display at once, even while paused with no ticker running.
        player.seekTo((seconds * 1000).toLong().coerceAtLeast(0L))
        tick()
    }

    /** FORWARD -> CHAPTER (repeat this chapter) -> BOOK -> FORWARD. */
    fun cycleLoop() {
        loopMode = loopMode.next
    }

    fun cycleRate() {
        // Steps to the next rate and wraps: 2.0 at index 5 gives (5 + 1) % 6 = 0, so 0.75. rate is
        // only ever set from RATES or its initial 1.0, so the index is never -1.
        val index = RATES.indexOf(rate)
        rate = RATES[(index + 1) % RATES.size]
        player.setPlaybackSpeed(rate.toFloat())
    }

    /** Pause after [minutes]; null/0 cancels. */
    fun setSleepTimer(minutes: Int?) = sleep.set(minutes)

    /** Resume playback lost to an audio focus loss once no call-like or foreign audio is active. */
    fun recoverAfterInterruption() {
        // focusLost is set only by the listener's focus-loss case, so a user pause is never undone
        // here.
        if (focusLost && wantsPlayback && !isPlaying) {
            if (!AudioInterruptionMonitor.callLike && !AudioInterruptionMonitor.foreignAudioActive) {
                focusLost = false
                if (player.playbackState == Player.STATE_IDLE) player.prepare()
                player.playWhenReady = true
            }
        }
    }

    fun release() {
        sleep.set(null)
        ticker?.cancel()
        cuesJob?.cancel()
        PlaybackSessions.unregister(mediaSession)
        mediaSession.release()
        player.release()
    }

    private fun finished() {
        tick()
        onProgress?.invoke(1.0, true)
        // Looping the chapter also needs wantsPlayback; the (1.0, true) progress above fires on
        // every pass, looping or not.
        if (loopMode == LoopMode.CHAPTER && wantsPlayback) {
            // Rewinding an ended item with playWhenReady still set plays it again.
            player.seekTo(0)
            return
        }
        wantsPlayback = false
        focusLost = false
        player.playWhenReady = false
        onFinished?.invoke()
    }

    /** Verse cues for chapter audio served as .../bible/audio/<translation>/<book>/<chapter>.<ext>. */
    private fun loadCues(url: String, chapter: Int) {
        // Cancelling the previous job first keeps a slow read for an earlier chapter from
        // overwriting these cues.
        cuesJob?.cancel()
        cues = emptyList()
        activeVerse = null
        activeVerseProgress = 0.0
        // A URL such as .../bible/audio/t1/b2/3.mp3 yields translation t1 and book b2, while the
        // chapter comes from the parameter. Other URLs leave cues empty, so no verse is ever
        // active.
        val match = CHAPTER_PATH.find(url) ?: return
        val (translationId, bookId) = match.destructured
        cuesJob = scope.launch {
            if (!VerseTimingsDownloader.isInstalled(appContext)) {
                isPreparingFirstTimeData = true
                VerseTimingsDownloader.download(appContext)
                // Polls every 250 ms until the shared downloader leaves its Downloading state,
                // whatever the outcome, so cues may still come back empty.
                while (VerseTimingsDownloader.state is VerseTimingsDownloader.State.Downloading) delay(250)
                isPreparingFirstTimeData = false
            }
            // The database is opened, read and closed on the IO dispatcher; if open returns null
            // the list is empty.
            cues = withContext(Dispatchers.IO) {
                VerseTimingDatabase.open(appContext)?.let { db ->
                    try { db.timings(translationId, bookId, chapter).toList() } finally { db.close() }
                } ?: emptyList()
            }
            tick()
        }
    }

    private fun startTicker() {
        ticker?.cancel()
        ticker = scope.launch {
            while (isActive && player.isPlaying) {
                tick()
                onProgress?.invoke(progress, false)
                delay(250)
            }
        }
    }

    private fun tick() {
        currentTime = player.currentPosition.coerceAtLeast(0L) / 1000.0
        if (player.duration > 0) duration = player.duration / 1000.0
        // Takes the first cue with start ≤ time < end. With a cue from 10 to 14 s and time 11 s,
        // activeVerseProgress is (11 − 10) / 4 = 0.25; a zero-length cue gives 0.
        val cue = cues.firstOrNull { currentTime >= it.start && currentTime < it.end }
        activeVerse = cue?.verse
        activeVerseProgress = if (cue != null && cue.end > cue.start) (currentTime - cue.start) / (cue.end - cue.start) else 0.0
    }

    companion object {
        private val RATES = listOf(0.75, 1.0, 1.25, 1.5, 1.75, 2.0)
        private val CHAPTER_PATH = Regex("/bible/audio/([^/]+)/([^/]+)/\\d+\\.[A-Za-z0-9]+$")

        /** "m:ss", or "h:mm:ss" from an hour on. */
        fun timeLabel(seconds: Double): String {
            // Non-finite or non-positive input shows 0:00. 3725.9 s truncates to 3725, giving h 1,
            // m 2, s 5 and "1:02:05"; 65 s gives "1:05".
            val total = if (seconds.isFinite() && seconds > 0) seconds.toLong() else 0L
            val h = total / 3600
            val m = total % 3600 / 60
            val s = total % 60
            return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
        }
    }
}

/*
 * Plays one album's tracks from the catalog through an ExoPlayer and exposes Compose state that
 * the UI reads, such as playing, loading, position, queue and repeat mode. Public controls record
 * the user's intent in wantsPlayback and pass through cue, which loads a track and seeks, and
 * play, which prepares an idle or failed player and starts the playback service. The player
 * listener reports state back: it tracks buffering and duration, runs a 500 ms position ticker
 * while playing, advances at track end according to the repeat mode, and marks audio-focus loss so
 * recoverAfterInterruption can restart. saveResume and restorePlaybackIfNeeded keep track,
 * position, repeat mode and intent in prefs "music". release must be the final call, because it
 * saves the state before it frees the session and the player.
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import me.talvevia.native_.data.Endpoints
import me.talvevia.native_.data.MusicCatalog
import me.talvevia.native_.data.MusicRepeatMode
import me.talvevia.native_.data.MusicResumeState
import me.talvevia.native_.data.MusicTrack

/**
 * Background music from [MusicCatalog], one album at a time: queue, repeat, seek, ducking under
 * speech, a sleep timer, and resume after a restart — backed by Media3 ExoPlayer.
 */
class MusicPlayer(context: Context, private val scope: CoroutineScope) {

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences("music", Context.MODE_PRIVATE)
    private val tracks: List<MusicTrack> = MusicCatalog.INSTANCE.tracks

    /** Invoked right before playback starts. */
    var onWillPlay: (() -> Unit)? = null

    var isPlaying by mutableStateOf(false)
        private set
    var isLoading by mutableStateOf(false)
        private set
    var album by mutableStateOf(MusicCatalog.DEFAULT_ALBUM)
        private set
    /** Index into the catalog's tracks; -1 before any track is chosen. */
    var trackIndex by mutableStateOf(-1)
        private set
    val track: MusicTrack?
        get() = tracks.getOrNull(trackIndex)
    /** Catalog indices of the album's tracks, in catalog order. */
    var queue by mutableStateOf(queueFor(MusicCatalog.DEFAULT_ALBUM))
        private set
    var currentTime by mutableStateOf(0.0)
        private set
    private var duration by mutableStateOf(0.0)
    /** The player's duration once known, else the catalog's (0 = unknown). */
    val displayDuration: Double
        get() = if (duration > 0) duration else (track?.durationSec ?: 0).toDouble()
    val progress: Double
        get() = if (displayDuration > 0) (currentTime / displayDuration).coerceIn(0.0, 1.0) else 0.0
    var repeatMode by mutableStateOf(MusicRepeatMode.ALL)
        private set
    val sleepRemainingLabel: String?
        get() = sleep.remainingLabel

    /**
     * The user's intent, separate from isPlaying: it stays true through buffering and focus loss,
     * and the session registry reads it through the lambda passed at registration.
     */
    private var wantsPlayback by mutableStateOf(false)
    /**
     * Set by onPlayerError; it makes play re-prepare and makes select re-cue the same index.
     */
    private var failed = false
    /**
     * True only when a focus loss paused playback the user wanted; recoverAfterInterruption acts
     * only while it is set.
     */
    private var focusLost = false
    private var released = false
    private var ticker: Job? = null
    /**
     * Expiry calls pause, which clears wantsPlayback, so a resume state saved afterwards will not
     * start playing on its own.
     */
    private val sleep = SleepCountdown(scope) { pause() }

    private val player: ExoPlayer = AudioFastStart.newPlayer(context, C.AUDIO_CONTENT_TYPE_MUSIC)

    private val mediaSession = PlaybackSessions.createSession(context, player, "music").also {
        PlaybackSessions.register(it) { wantsPlayback }
    }

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(playing: Boolean) {
            isPlaying = playing
            // The ticker loop exits once the player stops, so a final tick records the position
            // where it stopped.
            if (playing) startTicker() else tick()
        }

        override fun onPlaybackStateChanged(state: Int) {
            isLoading = state == Player.STATE_BUFFERING
            // An unknown duration is negative and becomes 0 here, so displayDuration falls back to
            // the catalog value.
            if (state == Player.STATE_READY) duration = player.duration.coerceAtLeast(0L) / 1000.0
            if (state == Player.STATE_ENDED && track != null) ended()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (playWhenReady) {
                focusLost = false
            } else if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS && wantsPlayback) {
                focusLost = true
            }
            // Only a user request or audio becoming noisy changes the intent; other pauses, such
            // as focus loss, leave it as it is.
            if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST
                || reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY) {
                wantsPlayback = playWhenReady
            }
        }

        // After an error all intent is cleared, and the next play or select prepares the player
        // again.
        override fun onPlayerError(error: PlaybackException) {
            failed = true
            isPlaying = false
            isLoading = false
            wantsPlayback = false
            focusLost = false
            player.playWhenReady = false
        }
    }

    init { player.addListener(listener) }

    /** Play the catalog track at [index], switching to its album. */
    fun select(index: Int) {
        val t = tracks.getOrNull(index) ?: return
        if (t.album != album) {
            album = t.album
            queue = queueFor(t.album)
        }
        // A healthy track that is already cued keeps its position; a different index or a failed
        // load starts again at 0.
        if (index != trackIndex || failed) cue(index, 0.0)
        play()
    }

    /** Switch to [album] at its first track; playback continues if it was on. */
    fun selectAlbum(album: String) {
        // Nothing happens when this album is already loaded with a track; an album with no tracks
        // is ignored.
        if (album == this.album && track != null) return
        val albumQueue = queueFor(album)
        val first = albumQueue.firstOrNull() ?: return
        this.album = album
        queue = albumQueue
        cue(first, 0.0)
        if (wantsPlayback) play()
    }

    fun resume() {
        // With nothing chosen, resume starts at the queue's first track; an empty queue does
        // nothing.
        if (track == null) cue(queue.firstOrNull() ?: return, 0.0)
        play()
    }

    fun pause() {
        wantsPlayback = false
        focusLost = false
        player.playWhenReady = false
    }

    fun toggle() {
        // Checking both flags lets a tap during buffering, when isPlaying is still false, pause
        // instead of calling play again.
        if (wantsPlayback || isPlaying) pause() else resume()
    }

    /**
     * Skipping keeps the current intent: the new track plays if playback was wanted, otherwise it
     * stays paused.
     */
    fun next() = step(1, wantsPlayback)

    fun previous() = step(-1, wantsPlayback)

    fun seekTo(seconds: Double) {
        // Seconds become milliseconds, for example 12.5 to 12500, and negative values are clamped
        // to 0; currentTime updates at once instead of waiting for the next tick.
        player.seekTo((seconds * 1000).toLong().coerceAtLeast(0L))
        currentTime = seconds.coerceAtLeast(0.0)
    }

    /** Seek to [ratio] (0..1, Float or Double) of the track. */
    fun seekRatio(ratio: Number) {
        val d = displayDuration
        // With a duration of 200 s, a ratio of 0.25 seeks to 50 s; nothing happens while the
        // duration is unknown.
        if (d > 0) seekTo(d * ratio.toDouble().coerceIn(0.0, 1.0))
    }

    fun toggleRepeatAll() {
        repeatMode = if (repeatMode == MusicRepeatMode.ALL) MusicRepeatMode.OFF else MusicRepeatMode.ALL
    }

    fun toggleRepeatOne() {
        repeatMode = if (repeatMode == MusicRepeatMode.ONE) MusicRepeatMode.OFF else MusicRepeatMode.ONE
    }

    /** Lowers the music under speech. */
    fun setDucked(ducked: Boolean) {
        player.volume = if (ducked) DUCKED_VOLUME else 1f
    }

    /** Pause after [minutes]; null/0 cancels. */
    fun setSleepTimer(minutes: Int?) = sleep.set(minutes)

    /** Stores track, position, repeat mode, playing and the sleep deadline for the next start. */
    fun saveResume() {
        val t = track ?: return
        // A released player cannot be queried, so after release the last ticked currentTime is
        // stored.
        if (!released) tick()
        val state = MusicResumeState(t.id, currentTime, repeatMode.raw, wantsPlayback, sleep.deadlineEpochSec)
        prefs.edit().putString(MusicResumeState.STORAGE_KEY, state.encode()).apply()
    }

    /** After a restart: cue the saved track at its position, and play it if it was playing. */
    fun restorePlaybackIfNeeded() {
        // Restores only when no track is chosen yet, so a track the user picked first is not
        // replaced.
        if (track != null) return
        val state = MusicResumeState.decode(prefs.getString(MusicResumeState.STORAGE_KEY, null)) ?: return
        val index = state.trackIndex(tracks) ?: return
        val t = tracks[index]
        // An unknown stored raw value falls back to ALL.
        repeatMode = MusicRepeatMode.values().firstOrNull { it.raw == state.repeatMode } ?: MusicRepeatMode.ALL
        album = t.album
        queue = queueFor(t.album)
        cue(index, MusicResumeState.position(state.timeSec, t.durationSec.toDouble()))
        if (state.shouldResume(System.currentTimeMillis() / 1000.0)) play()
    }

    fun recoverAfterInterruption() {
        if (focusLost && wantsPlayback && !isPlaying) {
            // Focus is taken back only when no call-like audio and no other app's audio is active.
            if (!AudioInterruptionMonitor.callLike && !AudioInterruptionMonitor.foreignAudioActive) {
                focusLost = false
                // A player that went idle must be prepared before it can play again.
                if (player.playbackState == Player.STATE_IDLE) player.prepare()
                player.playWhenReady = true
            }
        }
    }

    /** Saves the resume state, then releases the player. */
    fun release() {
        if (released) return
        saveResume()
        // released is set after saveResume so that saveResume can still take one last tick from
        // the live player.
        released = true
        sleep.set(null)
        ticker?.cancel()
        PlaybackSessions.unregister(mediaSession)
        mediaSession.release()
        player.release()
    }

    private fun play() {
        if (track == null) return
        wantsPlayback = true
        focusLost = false
        onWillPlay?.invoke()
        // A failed or idle player is prepared again, and the failure flag is cleared before that
        // happens.
        if (failed || player.playbackState == Player.STATE_IDLE) {
            failed = false
            isLoading = true
            player.prepare()
        }
        // An ended track starts again from the beginning instead of staying at its end.
        if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
        player.playWhenReady = true
        PlaybackSessions.ensureStarted(appContext)
    }

    private fun cue(index: Int, startSec: Double) {
        val t = tracks[index]
        trackIndex = index
        // Resetting duration makes displayDuration use the catalog value until the new item
        // reaches READY.
        failed = false
        duration = 0.0
        player.setMediaItem(
            MediaItem.Builder()
                .setUri(Endpoints.rebasedMedia(t.src))
                .setMediaMetadata(MediaMetadata.Builder().setTitle(t.localizedTitle).setArtist(t.artist).build())
                .build(),
        )
        isLoading = true
        player.prepare()
        // Also sets currentTime right away, so the UI shows the start position before the player
        // reports one.
        seekTo(startSec)
    }

    private fun step(delta: Int, playAfter: Boolean) {
        if (queue.isEmpty()) return
        val at = queue.indexOf(trackIndex)
        // floorMod wraps in both directions: with 5 tracks, -1 from position 0 gives 4 and +1 from
        // 4 gives 0; a track that is not in the queue moves to the first one.
        val next = if (at < 0) 0 else Math.floorMod(at + delta, queue.size)
        cue(queue[next], 0.0)
        // A new media item does not clear playWhenReady, so it is set to false here to keep the
        // player paused.
        if (playAfter) play() else player.playWhenReady = false
    }

    private fun ended() {
        when {
            // playWhenReady stays true at the end, so seeking to 0 plays the same track again.
            repeatMode == MusicRepeatMode.ONE -> player.seekTo(0)
            // ALL wraps around through step; OFF advances only while the track is not the last one
            // in the queue.
            repeatMode == MusicRepeatMode.ALL || queue.indexOf(trackIndex) < queue.size - 1 -> step(1, true)
            else -> {
                // Repeat off at the album's last track: stop, rewound to the start.
                wantsPlayback = false
                player.playWhenReady = false
                seekTo(0.0)
            }
        }
    }

    private fun startTicker() {
        ticker?.cancel()
        ticker = scope.launch {
            // The loop ends when the scope is cancelled or the player stops; onIsPlayingChanged
            // starts it again.
            while (isActive && player.isPlaying) {
                tick()
                delay(500)
            }
        }
    }

    private fun tick() {
        currentTime = player.currentPosition.coerceAtLeast(0L) / 1000.0
        // Duration is updated only when positive, so an unknown value never replaces a known one.
        if (player.duration > 0) duration = player.duration / 1000.0
    }

    private fun queueFor(album: String): List<Int> =
        tracks.indices.filter { tracks[it].album == album }

    private companion object {
        /**
         * Ducked playback runs at 30% of full volume.
         */
        const val DUCKED_VOLUME = 0.3f
    }
}

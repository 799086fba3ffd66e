/*
 * Loops one ambient track at a time and mixes it with the app's other audio instead of taking
 * audio focus. start looks the id up in AmbientScenes, reloads the media only when the slot
 * changes or the player sits idle, then records the slot, applies the volume and plays. stop
 * clears the playing state and the media item, and both the sleep countdown and any player error
 * go through it. The level the player gets is the user volume times the ducking share, and release
 * shuts down the timer, the session and the player.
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
import me.talvevia.native_.data.AmbientScenes
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Endpoints
import me.talvevia.native_.data.SiteCopy

/** Loops one ambient sound ([AmbientScenes] slot) with a volume, ducking and a sleep timer. */
class AmbientPlayer(context: Context, scope: CoroutineScope) {

    private val appContext = context.applicationContext

    /** Invoked right before a sound starts. */
    var onWillPlay: (() -> Unit)? = null

    /**
     * Compose-observable; the session registered below reads it to report whether ambience is
     * active.
     */
    var isOn by mutableStateOf(false)
        private set
    /** The sound playing, null while off. */
    var slotId by mutableStateOf<String?>(null)
        private set
    /** 0..1, kept across sounds. */
    var volume: Float
        get() = volumeState
        set(value) {
            // Out-of-range input is clamped, so 1.4 stores 1.0 and -0.2 stores 0.
            volumeState = value.coerceIn(0f, 1f)
            applyVolume()
        }

    private var volumeState by mutableStateOf(1f)
    private var ducked = false
    /**
     * Survives stop, which clears only slotId, so toggle resumes the last sound; before any start
     * it falls back to this id.
     */
    private var lastSlotId = "scene-white-noise"
    private val sleep = SleepCountdown(scope) { stop() }

    // Ambience mixes with the app's other audio, so it takes no audio focus.
    private val player: ExoPlayer = AudioFastStart.newPlayer(context, C.AUDIO_CONTENT_TYPE_MUSIC, handleFocus = false)
        .also { it.repeatMode = Player.REPEAT_MODE_ONE }

    private val mediaSession = PlaybackSessions.createSession(context, player, "ambient").also {
        PlaybackSessions.register(it) { isOn }
    }

    init {
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) = stop()
        })
    }

    /** Loop the sound [slotId]; an unknown id is ignored. */
    fun start(slotId: String) {
        val slot = AmbientScenes.slots.firstOrNull { it.id == slotId } ?: return
        onWillPlay?.invoke()
        // Replaying the current slot on a prepared player keeps its loaded item; after stop the
        // player is idle, so the item is set again.
        if (slot.id != this.slotId || player.playbackState == Player.STATE_IDLE) {
            player.setMediaItem(
                MediaItem.Builder()
                    .setUri("${Endpoints.mediaBase}/ambient/${slot.id}.mp3")
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(AppLocale.pick(slot.label, slot.labelEn))
                            .setArtist(SiteCopy.t("native.ambientNowPlaying"))
                            .build(),
                    )
                    .build(),
            )
            player.prepare()
        }
        this.slotId = slot.id
        lastSlotId = slot.id
        isOn = true
        applyVolume()
        player.playWhenReady = true
        PlaybackSessions.ensureStarted(appContext)
    }

    fun stop() {
        isOn = false
        slotId = null
        player.playWhenReady = false
        player.stop()
        player.clearMediaItems()
    }

    /** Off, or on again with the last sound. */
    fun toggle() {
        if (isOn) stop() else start(lastSlotId)
    }

    fun setDucked(ducked: Boolean) {
        this.ducked = ducked
        applyVolume()
    }

    /** Stop after [minutes]; null/0 cancels. */
    fun setSleepTimer(minutes: Int?) = sleep.set(minutes)

    /**
     * The countdown is cancelled first so a pending timer cannot call stop on the released player.
     */
    fun release() {
        sleep.set(null)
        PlaybackSessions.unregister(mediaSession)
        mediaSession.release()
        player.release()
    }

    private fun applyVolume() {
        // With volume 0.8 and ducking on, the player gets 0.8 × 0.35 = 0.28.
        player.volume = volumeState * if (ducked) DUCKED_SHARE else 1f
    }

    private companion object {
        const val DUCKED_SHARE = 0.35f
    }
}

package me.talvevia.native_.audio

import android.content.Context
import android.media.AudioManager
import android.media.AudioPlaybackConfiguration
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches for calls and for other apps' audio. Once neither is active any more (or the app comes
 * to the foreground), runs the recoverers so players that lost audio focus can resume.
 */
object AudioInterruptionMonitor {
    @Volatile var callLike: Boolean = false
        private set
    @Volatile var foreignAudioActive: Boolean = false
        private set

    private val recoverers = CopyOnWriteArrayList<() -> Unit>()
    private var audioManager: AudioManager? = null
    private val main = Handler(Looper.getMainLooper())

    fun addRecoverer(block: () -> Unit) {
        recoverers.add(block)
    }

    fun start(context: Context) {
        if (audioManager != null) return
        val am = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        audioManager = am
        if (Build.VERSION.SDK_INT >= 26) {
            am.registerAudioPlaybackCallback(object : AudioManager.AudioPlaybackCallback() {
                override fun onPlaybackConfigChanged(configs: MutableList<AudioPlaybackConfiguration>) = changed()
            }, main)
        }
        if (Build.VERSION.SDK_INT >= 31) {
            am.addOnModeChangedListener({ main.post(it) }) { changed() }
        }
        update()
    }

    fun onForeground() = changed()

    private fun changed() {
        update()
        if (!callLike && !foreignAudioActive) recoverers.forEach { runCatching { it() } }
    }

    private fun update() {
        val am = audioManager ?: return
        callLike = am.mode == AudioManager.MODE_IN_CALL || am.mode == AudioManager.MODE_IN_COMMUNICATION ||
            am.mode == AudioManager.MODE_RINGTONE
        // Music is active while none of the app's own players plays: another app holds the output.
        foreignAudioActive = am.isMusicActive && PlaybackSessions.all().none { it.player.isPlaying }
    }
}

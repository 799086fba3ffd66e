package me.talvevia.native_

import android.content.Context

import me.talvevia.native_.audio.AudioInterruptionMonitor
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.audio.MusicPlayer

/**
 * Registers a recoverer that resumes the players which still want playback after an
 * audio interruption, then starts the interruption monitor.
 */
internal fun rootScreenPlaybackRecovery(
    context: Context,
    devotional: DevotionalPlayer,
    audio: ChapterAudioPlayer,
    music: MusicPlayer,
) {
    AudioInterruptionMonitor.addRecoverer {
        // Devotional outranks chapter audio, and music resumes only when neither wants playback.
        // If both want playback, only the devotional is resumed.
        if (!devotional.wantsPlayback) audio.recoverAfterInterruption()
        if (!audio.wantsPlayback && !devotional.wantsPlayback) {
            music.recoverAfterInterruption()
        }
        devotional.recoverAfterInterruption()
    }
    AudioInterruptionMonitor.start(context)
}

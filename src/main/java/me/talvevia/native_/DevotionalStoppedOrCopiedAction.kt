package me.talvevia.native_

import androidx.compose.runtime.MutableState
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AppLocale

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class DevotionalStoppedOrCopiedAction(
    val captured0: Any?,
    val classId: Int,
    val captured1: Any?
) : Function0<Any?> {
    /**
     * classId is the middle constructor parameter. 0 expects MusicPlayer and ChapterAudioPlayer.
     * Any other value expects an AppLocale and a MutableState, so a mismatched pair throws here.
     */
    override fun invoke(): Any? {
        return when (classId) {
            0 -> {
                onDevotionalStopped(captured0 as MusicPlayer, captured1 as ChapterAudioPlayer)
            }

            else -> {
                onCopyVerseFromMenu(captured0 as AppLocale, captured1 as MutableState<String?>)
            }
        }
    }

}

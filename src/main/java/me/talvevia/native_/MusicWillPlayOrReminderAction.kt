/*
 * Holds five captured values and a selector in one no-argument function object. Invoking it casts
 * the five slots and passes them, in slot order, to onMusicWillPlay when classId is 0, or to
 * onReminderToggle otherwise.
 */
package me.talvevia.native_

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.home.HomeVerseController

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class MusicWillPlayOrReminderAction(
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?,
    val classId: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // The slots must hold the devotional, music and chapter players, the verse
                // controller and the ambient player, in that order; any mismatch throws
                // ClassCastException here.
                return onMusicWillPlay(captured0 as DevotionalPlayer, captured1 as MusicPlayer, captured2 as ChapterAudioPlayer, captured3 as HomeVerseController, captured4 as AmbientPlayer)
            }
            else -> {
                return onReminderToggle(captured0 as Context, captured1 as ManagedActivityResultLauncher<String, Boolean>, captured2 as AppLocale, captured3 as MutableState<Boolean>, captured4 as MutableState<String?>)
            }
        }
    }

}

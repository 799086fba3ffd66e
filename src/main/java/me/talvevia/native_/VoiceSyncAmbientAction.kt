/*
 * Holds four captured objects and a selector in one no-argument function object. It runs
 * onVerseVoiceWillPlay for classId 0, onSyncNowFromMenu for 1, and onAmbientWillPlay for any other
 * value. The general constructor stores its slots in order; the typed constructor fixes classId at
 * 2 and reorders its arguments. invoke casts the slots back to the types the chosen branch
 * expects, so the stored objects must match the classId.
 */
package me.talvevia.native_

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.home.HomeVerseController

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class VoiceSyncAmbientAction : Function0<Any?> {
    /**
     * The caller picks classId and must pass objects whose types fit that branch; nothing is
     * checked until invoke casts them.
     */
    constructor(
        p0: Any,
        p1: Any,
        p2: Any,
        p3: Any,
        classId: Int
    ) {
        this.classId = classId
        this.captured0 = p0
        this.captured1 = p1
        this.captured2 = p2
        this.captured3 = p3
    }

    /**
     * HomeVerseController goes to captured3 so the three players keep slots 0 to 2, as in branch
     * 0. The else branch still passes the arguments in constructor order.
     */
    constructor(
        voice: HomeVerseController,
        audio: ChapterAudioPlayer,
        devotional: DevotionalPlayer,
        music: MusicPlayer
    ) {
        this.classId = 2
        this.captured3 = voice
        this.captured0 = audio
        this.captured1 = devotional
        this.captured2 = music
    }

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                return onVerseVoiceWillPlay(captured0 as ChapterAudioPlayer, captured1 as DevotionalPlayer, captured2 as MusicPlayer, captured3 as AmbientPlayer)
            }
            1 -> {
                val scope = captured0 as CoroutineScope

                val state = captured1 as MutableState<*>

                val engine = captured2 as MemberReadingSyncEngine

                val store = captured3 as MemberAuthStore
                // Only the MutableState part of this cast is checked, because the Boolean type
                // argument is erased, so a state holding another type fails only when its value is
                // read.
                return onSyncNowFromMenu(scope, state as MutableState<Boolean>, engine, store)
            }
            else -> {
                return onAmbientWillPlay(captured3 as HomeVerseController, captured0 as ChapterAudioPlayer, captured1 as DevotionalPlayer, captured2 as MusicPlayer)
            }
        }
    }


    val classId: Int
    val captured0: Any
    val captured1: Any
    val captured2: Any
    val captured3: Any
}

package me.talvevia.native_

import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.home.HomeVerseController

/** Shared body for several MainActivity lambdas; [classId] selects which one runs. */
internal class WillPlayAction(private val otherPlayer: Any?, private val music: Any?, private val voice: Any?, private val classId: Int) : () -> Any? {
    /**
     * The MusicPlayer goes into music and voice after it, the reverse of the parameter order.
     * Branches 0 and else both cast music to MusicPlayer.
     */
    constructor(otherPlayer: Any?, voice: Any?, music: MusicPlayer, classId: Int) : this(otherPlayer, music, voice, classId)
    override fun invoke(): Any? = when (classId) {
        0 -> onChapterAudioWillPlay(otherPlayer as DevotionalPlayer, music as MusicPlayer, voice as HomeVerseController)
        else -> onDevotionalWillPlay(otherPlayer as ChapterAudioPlayer, voice as HomeVerseController, music as MusicPlayer)
    }
}

package me.talvevia.native_

import me.talvevia.native_.audio.MusicPlayer

/** MainActivity lambda that unducks music when chapter audio stops; one body remains, so [classId] selects nothing. */
internal class ChapterAudioStoppedAction(private val music: MusicPlayer, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? = onChapterAudioStopped(music)
}

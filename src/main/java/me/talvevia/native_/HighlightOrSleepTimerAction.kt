package me.talvevia.native_

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.LoadedVerse
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.VerseHighlightStore
import me.talvevia.native_.home.HomeVerseController

/** Shared body for several MainActivity lambdas; [classId] selects which one runs. */
internal class HighlightOrSleepTimerAction(private val translationOrAudio: Any?, private val chapterOrMusic: Any?, private val selectedVerseOrVoice: Any?, private val marksOrAmbient: Any?, private val refOrDevotional: Any?, private val verseOrSleepMinutes: Any?, private val classId: Int) : (Any?) -> Any? {
    /**
     * The arguments are rotated here: the three states become the first three fields, and marks,
     * ref and verse the last three. classId is fixed to 1 to match branch 1.
     */
    constructor(marks: VerseHighlightStore, ref: BookRef, verse: LoadedVerse, state: MutableState<*>, state1: MutableState<*>, state2: MutableState<*>) : this(state, state1, state2, marks, ref, verse, 1)
    override fun invoke(p1: Any?): Any? = when (classId) {
        // The casts read the last three fields before the first three, undoing the rotation done
        // by the secondary constructor.
        1 -> onHighlightVerse(marksOrAmbient as VerseHighlightStore, refOrDevotional as BookRef, verseOrSleepMinutes as LoadedVerse, translationOrAudio as MutableState<ScriptureTranslation>, chapterOrMusic as MutableState<Int>, selectedVerseOrVoice as MutableState<LoadedVerse?>, p1 as String?)
        else -> setSleepTimerOnAllPlayers(translationOrAudio as ChapterAudioPlayer, chapterOrMusic as MusicPlayer, selectedVerseOrVoice as HomeVerseController, marksOrAmbient as AmbientPlayer, refOrDevotional as DevotionalPlayer, verseOrSleepMinutes as MutableIntState, p1 as Int)
    }
}

package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda18(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val f3: Any?, private val f4: Any?, private val f5: Any?, private val _k: Int) : (Any?) -> Any? {
    /**
     * The arguments are rotated here: the three states become f0 to f2, and marks, ref and verse
     * become f3 to f5. _k is fixed to 1 to match branch 1.
     */
    constructor(marks: me.talvevia.native_.data.VerseHighlightStore, ref: me.talvevia.native_.data.BookRef, verse: me.talvevia.native_.data.LoadedVerse, state: androidx.compose.runtime.MutableState<*>, state1: androidx.compose.runtime.MutableState<*>, state2: androidx.compose.runtime.MutableState<*>) : this(state, state1, state2, marks, ref, verse, 1)
    override fun invoke(p1: Any?): Any? = when (_k) {
        // The casts read f3 to f5 before f0 to f2, undoing the rotation done by the secondary
        // constructor.
        1 -> onHighlightVerse(f3 as me.talvevia.native_.data.VerseHighlightStore, f4 as me.talvevia.native_.data.BookRef, f5 as me.talvevia.native_.data.LoadedVerse, f0 as androidx.compose.runtime.MutableState<me.talvevia.native_.data.ScriptureTranslation>, f1 as androidx.compose.runtime.MutableState<Int>, f2 as androidx.compose.runtime.MutableState<me.talvevia.native_.data.LoadedVerse?>, p1 as String?)
        else -> setSleepTimerOnAllPlayers(f0 as me.talvevia.native_.audio.ChapterAudioPlayer, f1 as me.talvevia.native_.audio.MusicPlayer, f2 as me.talvevia.native_.home.HomeVerseController, f3 as me.talvevia.native_.audio.AmbientPlayer, f4 as me.talvevia.native_.audio.DevotionalPlayer, f5 as androidx.compose.runtime.MutableIntState, p1 as kotlin.Int)
    }
}

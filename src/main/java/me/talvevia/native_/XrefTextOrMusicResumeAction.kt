package me.talvevia.native_

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.XrefTarget

/** Shared body for several MainActivity lambdas; [classId] selects which one runs. */
internal class XrefTextOrMusicResumeAction(private val translationOrLifecycle: Any?, private val classId: Int, private val contextOrMusic: Any?) : (Any?) -> Any? {
    /**
     * classId sits between the two fields in the primary constructor. This one fixes it to 1, storing
     * translationState as translationOrLifecycle and context as contextOrMusic.
     */
    constructor(context: Context, translationState: MutableState<ScriptureTranslation>) : this(translationState, 1, context)
    override fun invoke(p1: Any?): Any? = when (classId) {
        // Branch 1 reads contextOrMusic as the Context and translationOrLifecycle as the
        // translation state.
        1 -> loadXrefText(contextOrMusic as Context, translationOrLifecycle as MutableState<ScriptureTranslation>, p1 as XrefTarget)
        else -> (p1 as DisposableEffectScope).musicResumeEffect(translationOrLifecycle as Lifecycle, contextOrMusic as MusicPlayer)
    }
}

package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda39(private val f0: Any?, private val _k: Int, private val f1: Any?) : (Any?) -> Any? {
    /**
     * _k sits between the two fields in the primary constructor. This one fixes it to 1, storing
     * translationState as f0 and context as f1.
     */
    constructor(context: android.content.Context, translationState: androidx.compose.runtime.MutableState<me.talvevia.native_.data.ScriptureTranslation>) : this(translationState, 1, context)
    override fun invoke(p1: Any?): Any? = when (_k) {
        // Branch 1 reads f1 as the Context and f0 as the translation state.
        1 -> loadXrefText(f1 as android.content.Context, f0 as androidx.compose.runtime.MutableState<me.talvevia.native_.data.ScriptureTranslation>, p1 as me.talvevia.native_.data.XrefTarget)
        else -> (p1 as androidx.compose.runtime.DisposableEffectScope).musicResumeEffect(f0 as androidx.lifecycle.Lifecycle, f1 as me.talvevia.native_.audio.MusicPlayer)
    }
}

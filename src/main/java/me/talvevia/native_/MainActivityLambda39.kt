package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda39(private val f0: Any?, private val _k: Int, private val f1: Any?) : (Any?) -> Any? {
    /**
     * _k sits between the two fields in the primary constructor. This one fixes it to 1, storing
     * refState as f0 and context as f1.
     */
    constructor(context: android.content.Context, refState: androidx.compose.runtime.MutableState<me.talvevia.native_.data.BookRef?>) : this(refState, 1, context)
    override fun invoke(p1: Any?): Any? = when (_k) {
        0 -> mainLambda46(f0 as androidx.compose.runtime.MutableState<Boolean>, f1 as androidx.compose.runtime.MutableState<me.talvevia.native_.data.BookRef?>, p1 as String)
        // Branch 1 reads f1 as the Context and f0 as the ref state, unlike branch 0's use of the
        // same fields.
        1 -> mainLambda47(f1 as android.content.Context, f0 as androidx.compose.runtime.MutableState<me.talvevia.native_.data.BookRef?>, p1 as me.talvevia.native_.data.XrefTarget)
        else -> mainLambda48(f0 as androidx.lifecycle.Lifecycle, f1 as me.talvevia.native_.audio.MusicPlayer, p1 as androidx.compose.runtime.DisposableEffectScope)
    }
}

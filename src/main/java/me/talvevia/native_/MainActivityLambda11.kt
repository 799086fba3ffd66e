package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda11(private val f0: Any?, private val f1: androidx.compose.runtime.MutableState<me.talvevia.native_.ui.ShellTab>, private val f2: androidx.compose.runtime.MutableIntState, private val f3: androidx.compose.runtime.MutableState<Boolean>, private val _k: Int) : (Any?) -> Any? {
    /**
     * With _k 0, f0 must be a LifecycleOwner and p1 a DisposableEffectScope. Otherwise f0 must be
     * a Handler and p1 a String.
     */
    override fun invoke(p1: Any?): Any? = when (_k) {
        0 -> (p1 as androidx.compose.runtime.DisposableEffectScope).packSwapEffect(f0 as androidx.lifecycle.LifecycleOwner, f1, f2, f3)
        else -> onPackReadyToSwap(f0 as android.os.Handler, f1, f2, f3, p1 as String)
    }
}

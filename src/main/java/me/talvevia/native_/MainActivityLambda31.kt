package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda31(private val f0: android.content.Context, private val f1: androidx.compose.runtime.MutableState<Boolean>, private val _k: Int) : () -> Any? {
    /**
     * Both bodies take the context and then the state; _k alone picks which one runs.
     */
    override fun invoke(): Any? = when (_k) {
        0 -> onFinishOnboarding(f0, f1)
        else -> onContactSupportFromMenu(f0, f1)
    }
}

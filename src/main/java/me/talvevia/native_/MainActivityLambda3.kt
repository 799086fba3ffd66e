package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda3(private val f0: androidx.compose.runtime.State<Boolean>, private val _k: Int) : () -> Any? {
    /**
     * Any _k other than 0 runs rootScreen23Lambda with the same state.
     */
    override fun invoke(): Any? = when (_k) {
        0 -> mainLambda43(f0)
        else -> rootScreen23Lambda(f0)
    }
}

package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda19(private val f0: androidx.compose.runtime.MutableState<*>?, private val f1: androidx.compose.runtime.MutableState<*>?, private val _k: Int) : () -> Any? {
    /**
     * Both states are nullable and passed on unchecked. Any _k outside 0 to 9 runs mainLambda21
     * rather than throwing.
     */
    override fun invoke(): Any? = when (_k) {
        0 -> mainLambda13(f0, f1)
        1 -> rootScreen26Lambda2(f0, f1)
        2 -> rootScreen26Lambda3(f0, f1)
        3 -> mainLambda14(f0, f1)
        4 -> mainLambda15(f0, f1)
        5 -> mainLambda16(f0, f1)
        6 -> mainLambda17(f0, f1)
        7 -> mainLambda18(f0, f1)
        8 -> mainLambda19(f0, f1)
        9 -> mainLambda20(f0, f1)
        else -> mainLambda21(f0, f1)
    }
}

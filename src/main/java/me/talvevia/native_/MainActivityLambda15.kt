package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda15(private val f0: () -> Unit, private val f1: List<me.talvevia.native_.data.PlanPointer>, private val f2: androidx.compose.runtime.MutableState<Boolean>, private val f3: androidx.compose.runtime.MutableIntState, private val _k: Int) : () -> Any? {
    /**
     * Both branches receive the same four fields in the same order; only _k chooses the body.
     */
    override fun invoke(): Any? = when (_k) {
        0 -> planNext(f0, f1, f2, f3)
        else -> planPrev(f0, f1, f2, f3)
    }
}

package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda20(private val f0: androidx.compose.runtime.MutableState<*>, private val _k: Int) : () -> Any? {
    /**
     * Twenty-one bodies share one state field. _k 0 to 19 each pick a body; any other value,
     * negative or too large, falls to mainLambda40.
     */
    override fun invoke(): Any? = when (_k) {
        0 -> mainLambda23(f0)
        1 -> rootScreen26Lambda5(f0)
        2 -> rootScreen26Lambda6(f0)
        3 -> rootScreen26Lambda7(f0)
        4 -> mainLambda24(f0)
        5 -> mainLambda25(f0)
        6 -> mainLambda26(f0)
        7 -> mainLambda27(f0)
        8 -> mainLambda28(f0)
        9 -> mainLambda29(f0)
        10 -> mainLambda30(f0)
        11 -> mainLambda31(f0)
        12 -> mainLambda32(f0)
        13 -> mainLambda33(f0)
        14 -> mainLambda34(f0)
        15 -> mainLambda35(f0)
        16 -> mainLambda36(f0)
        17 -> mainLambda37(f0)
        18 -> mainLambda38(f0)
        19 -> mainLambda39(f0)
        else -> mainLambda40(f0)
    }
}

package me.talvevia.native_

/** Shared body for several MainActivity lambdas; [_k] selects which one runs. */
internal class MainActivityLambda2(private val f0: me.talvevia.native_.audio.MusicPlayer, private val _k: Int) : () -> Any? {
    /**
     * _k 0 runs mainLambda22; every other value, including negatives, runs rootScreen26Lambda4.
     */
    override fun invoke(): Any? = when (_k) {
        0 -> mainLambda22(f0)
        else -> rootScreen26Lambda4(f0)
    }
}

/*
 * Exposes visuals.easeSilk as a (Double) -> Double, returning its result directly.
 */
package me.talvevia.native_.data

internal class GlowFrameRight(private val visuals: MusicVisuals) : (Double) -> Double {
    override fun invoke(p: Double): Double {
        return visuals.easeSilk(p)
    }
}

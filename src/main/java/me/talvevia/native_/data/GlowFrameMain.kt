/*
 * Wraps visuals.easeSilk as a function value and forwards p unchanged.
 */
package me.talvevia.native_.data

internal class GlowFrameMain(private val visuals: MusicVisuals) : (Double) -> Double {
    override fun invoke(p: Double): Double {
        return visuals.easeSilk(p)
    }
}

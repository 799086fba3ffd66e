/*
 * Exposes visuals.easeInOutQuad as a (Double) -> Double, forwarding u unchanged.
 */
package me.talvevia.native_.data

internal class StarFrameV(private val visuals: MusicVisuals) : (Double) -> Double {
    override fun invoke(u: Double): Double = visuals.easeInOutQuad(u)
}

package me.talvevia.native_.data

/**
 * Passes p to visuals.easeSilk unchanged and keeps visuals reachable for as long as this is
 * held.
 */
internal class GlowFrameLeft(private val visuals: MusicVisuals) : (Double) -> Double {
    override fun invoke(p: Double): Double {
        return visuals.easeSilk(p)
    }
}

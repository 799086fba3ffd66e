package me.talvevia.native_.data

/**
 * Passes p to receiver.easeSilk unchanged and keeps receiver reachable for as long as this is
 * held.
 */
internal class GlowFrameLeft(private val receiver: MusicVisuals) : (Double) -> Double {
    override fun invoke(p: Double): Double {
        return receiver.easeSilk(p)
    }
}

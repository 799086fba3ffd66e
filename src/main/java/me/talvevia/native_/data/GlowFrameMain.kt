package me.talvevia.native_.data

/**
 * Same easing as GlowFrameLeft and GlowFrameRight; only the type differs.
 */
internal class GlowFrameMain(private val receiver: MusicVisuals) : (Double) -> Double {
    override fun invoke(p: Double): Double {
        return receiver.easeSilk(p)
    }
}

package me.talvevia.native_.data

import kotlin.math.PI
import kotlin.math.cos

/** Easing curves of the music screen's glow and star animations (0..1 in, 0..1 out). */
class MusicVisuals {
    /** Sine ease-in-out: slow at both ends. */
    fun easeSilk(p: Double): Double = (1 - cos(PI * p.coerceIn(0.0, 1.0))) / 2

    fun easeInOutQuad(u: Double): Double {
        val x = u.coerceIn(0.0, 1.0)
        return if (x < 0.5) 2 * x * x else 1 - (-2 * x + 2) * (-2 * x + 2) / 2
    }
}

package me.talvevia.native_.data

import kotlin.math.roundToInt

/** A colour as 0xRRGGBB plus an alpha from 0 to 1. */
data class Rgba @JvmOverloads constructor(val rgb: Int, val alpha: Double = 1.0) {
    /** 0xAARRGGBB as an unsigned value. */
    val argb: Long
        get() = ((alpha.coerceIn(0.0, 1.0) * 255).roundToInt().toLong() shl 24) or (rgb.toLong() and 0xFFFFFF)
}

/*
 * Computes whole-number verse text sizes and gaps from a scale factor, and derives each line
 * height from the already rounded size.
 */
package me.talvevia.native_.data

object HomeVerseTypography {
    fun bodySize(scale: Float = 1f) = Math.round(24f * scale).toFloat()
    /**
     * At scale 1.2 the body size is 28.8, which rounds to 29, and 29 × 1.55 = 44.95 rounds to 45.
     */
    fun bodyLineHeight(scale: Float = 1f) = Math.round(bodySize(scale) * 1.55f).toFloat()
    fun refSize(scale: Float = 1f) = Math.round(18f * scale).toFloat()
    fun refLineHeight(scale: Float = 1f) = Math.round(refSize(scale) * 1.45f).toFloat()
    fun refTopGap(scale: Float = 1f) = Math.round(12f * scale).toFloat()
}

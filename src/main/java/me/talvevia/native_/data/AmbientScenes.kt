/*
 * Fixed list of eight ambient sound slots, each an id with a Chinese and an English label.
 */
package me.talvevia.native_.data

/** The ambient sounds offered on the home screen. */
object AmbientScenes {
    /**
     * Arguments follow AmbientSlot's order: id, Chinese label, English label.
     */
    val slots: List<AmbientSlot> = listOf(
        AmbientSlot("scene-rain", "雨声", "Rain"),
        AmbientSlot("scene-wind", "风声", "Wind"),
        AmbientSlot("scene-thunder", "雷雨", "Thunder"),
        AmbientSlot("scene-fire", "篝火", "Fire"),
        AmbientSlot("scene-birds", "鸟鸣", "Birds"),
        AmbientSlot("scene-water", "溪流", "Stream"),
        AmbientSlot("scene-waves", "海浪", "Waves"),
        AmbientSlot("scene-white-noise", "白噪音", "White noise"),
    )
}

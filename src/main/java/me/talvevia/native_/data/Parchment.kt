/*
 * Light and dark colour palettes for the app, each colour an Rgba of 0xRRGGBB plus an alpha. A
 * screen takes one whole palette, Light or Dark, and isDark tells which one it holds; a colour
 * becomes a Compose Color through Rgba.argb.
 */
package me.talvevia.native_.data

import androidx.compose.ui.graphics.Color

/** The app's parchment palette, light or dark. */
data class Parchment(
    val isDark: Boolean,
    val canvas: Rgba,
    val surface: Rgba,
    val surfaceSolid: Rgba,
    val ink: Rgba,
    val muted: Rgba,
    val faint: Rgba,
    val border: Rgba,
    val borderStrong: Rgba,
    val accent: Rgba,
    val accentBg: Rgba,
    val accentOt: Rgba,
    val modalBackdrop: Rgba,
    val divineSpeech: Rgba,
    val chapterCellPressed: Rgba,
) {
    /**
     * Color(Long) reads 0xAARRGGBB, which is what argb packs; an accent at alpha 1.0 gives 255, a
     * top byte of 0xFF, so the colour is fully opaque.
     */
    val readingAccent: Color
        get() = Color(accent.argb)

    companion object {
        // @JvmField makes this a static field that Java code can read directly. The colours with
        // an alpha below 1 blend over whatever is drawn beneath them.
        @JvmField val Light = Parchment(
            isDark = false,
            canvas = Rgba(0xF4ECDD),
            surface = Rgba(0xFFFBF3, 0.86),
            surfaceSolid = Rgba(0xFBF6EC),
            ink = Rgba(0x3A2E22),
            muted = Rgba(0x7A6A58),
            faint = Rgba(0xA89985),
            border = Rgba(0x5C4030, 0.14),
            borderStrong = Rgba(0x5C4030, 0.28),
            accent = Rgba(0xB55D08),
            accentBg = Rgba(0xB55D08, 0.14),
            accentOt = Rgba(0x9C7A55),
            modalBackdrop = Rgba(0x1E160E, 0.42),
            divineSpeech = Rgba(0xA3341F),
            chapterCellPressed = Rgba(0xE9DCC6),
        )

        // Dark has the same fields as Light, but its modal backdrop is more opaque: 0.6 here
        // against 0.42 in Light.
        @JvmField val Dark = Parchment(
            isDark = true,
            canvas = Rgba(0x1B1814),
            surface = Rgba(0x28251F, 0.86),
            surfaceSolid = Rgba(0x28251F),
            ink = Rgba(0xEEE3D1),
            muted = Rgba(0xB3A690),
            faint = Rgba(0x7D725F),
            border = Rgba(0xEDE2CF, 0.14),
            borderStrong = Rgba(0xEDE2CF, 0.28),
            accent = Rgba(0xE5A525),
            accentBg = Rgba(0xE5A525, 0.16),
            accentOt = Rgba(0xA88F6A),
            modalBackdrop = Rgba(0x000000, 0.6),
            divineSpeech = Rgba(0xE08A6E),
            chapterCellPressed = Rgba(0x3A342B),
        )

        // Returns the same Dark instance each time; it makes no copy.
        val dark: Parchment get() = Dark
    }
}

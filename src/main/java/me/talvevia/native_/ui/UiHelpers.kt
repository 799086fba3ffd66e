package me.talvevia.native_.ui

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Rgba

/** Click handling with no ripple or other press indication. */
fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)

/** The palette colour as a Compose colour. */
fun Rgba.toColor(): Color = Color(argb)

@JvmName("toColorOf")
fun toColor(rgba: Rgba): Color = rgba.toColor()

/** Simplified Chinese text as the current app locale shows it (traditional for zh-TW). */
fun zh(text: String): String = AppLocale.current.zh(text)

@JvmName("zhOf")
fun String.zh(): String = AppLocale.current.zh(this)

/** An audio length as whole minutes, at least one; null when the length is unknown. */
fun minutesLabel(audioSec: Int?): String? {
    if (audioSec == null || audioSec <= 0) return null
    val minutes = maxOf(1, (audioSec + 30) / 60)
    return AppLocale.pick("$minutes 分钟", "$minutes min")
}

/*
 * Seeks on a tap to the tapped x as a fraction of widthPx, clamped to 0–1, times dur; e.g. x 50 of
 * width 200 with dur 60000 seeks to 15000.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.devotionalProgressTap(
  onSeek: (Long) -> Unit,
  dur: Long,
  widthPx: MutableState<Float>,
): Unit {
  detectTapGestures(
  onTap = { o ->
          onSeek(((o.x / widthPx.`value`).coerceIn(0f, 1f) * dur).toLong())
      },
  )
}

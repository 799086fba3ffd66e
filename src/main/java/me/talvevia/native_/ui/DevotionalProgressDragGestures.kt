/*
 * Turns a horizontal drag into a seek: while dragging, drag holds the pointer's x as a 0–1
 * fraction of widthPx, and only release seeks.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.devotionalProgressDrag(
  widthPx: MutableState<Float>,
  drag: MutableState<Float?>,
  onSeek: (Long) -> Unit,
  dur: Long,
): Unit {
  // Release seeks to the fraction times dur (e.g. 0.25 of 60000 gives 15000), then clears drag;
  // cancel clears drag without seeking.
  detectHorizontalDragGestures(
  onDragStart = { o ->
          drag.`value` = (o.x / widthPx.`value`).coerceIn(0f, 1f)
      },
  onDragEnd = {
          drag.`value`?.let { f ->  onSeek((f * dur).toLong()) }
          drag.`value` = null
      },
  onDragCancel = {
          drag.`value` = null
      },
  onHorizontalDrag = { o, _ ->
          drag.`value` = (o.position.x / widthPx.`value`).coerceIn(0f, 1f)
      },
  )
}

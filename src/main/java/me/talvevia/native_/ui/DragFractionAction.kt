/*
 * Stores a pointer offset's x as a 0–1 fraction of widthPx in drag, the same calculation the drag
 * gesture uses, and returns Unit.
 */
package me.talvevia.native_.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DragFractionAction(
  private val widthPx: MutableState<Float>,
  private val drag: MutableState<Float?>,
  private val classId: Int,
) : Function1<Any?, Any?> {
  override fun invoke(offset: Any?): Any? = when (classId) {
    
        else -> {
            // The argument must be an Offset; an x past the width clamps to 1.
            drag.`value` = ((offset as Offset).x / widthPx.`value`).coerceIn(0f, 1f)
            Unit
        }
    
  }
}

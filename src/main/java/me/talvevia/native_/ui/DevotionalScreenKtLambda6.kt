package me.talvevia.native_.ui

import androidx.compose.runtime.Composer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.Parchment

internal class DevotionalScreenKtLambda6(
  private val player: DevotionalPlayer,
  private val parchment: Parchment,
  private val action: () -> Unit,
  private val index: Int,
  private val classId: Int,
) : Function2<Any?, Any?, Any?> {
  /**
   * p1 and p2 arrive untyped and are cast to Composer and Int. classId 0 routes to
   * devotionalLambda5, and any other value to devotionalLambda6, with identical arguments.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? = when (classId) {
    
        0 -> {
            devotionalLambda5(
              player = player,
              parchment = parchment,
              action = action,
              index = index,
              p1 = p1 as Composer,
              p2 = p2 as Int,
            )
        }
        else -> {
            devotionalLambda6(
              player = player,
              parchment = parchment,
              action = action,
              index = index,
              p1 = p1 as Composer,
              p2 = p2 as Int,
            )
        }
    
  }
}

package me.talvevia.native_.ui

import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.DevotionalDay

internal class DevotionalScreenKtLambda1(
  private val enabled: Boolean,
  private val player: DevotionalPlayer,
  private val day: DevotionalDay,
  private val classId: Int,
) : Function0<Any?> {
  /**
   * classId picks the target: 0 runs devotionalLambda1, and any other value runs
   * devotionalLambda2, both with the same captured fields.
   */
  override fun invoke(): Any? = when (classId) {
    
        0 -> {
            devotionalLambda1(
              enabled = enabled,
              player = player,
              day = day,
            )
        }
        else -> {
            devotionalLambda2(
              enabled = enabled,
              player = player,
              day = day,
            )
        }
    
  }
}

package me.talvevia.native_.ui

import androidx.compose.runtime.MutableIntState
import me.talvevia.native_.audio.DevotionalPlayer

internal class DevotionalScreenKtLambda7(
  private val classId: Int,
  private val target: Any?,
) : Function0<Any?> {
  /**
   * target is cast per branch: classId 0 expects a DevotionalPlayer, and anything else a
   * MutableIntState.
   */
  override fun invoke(): Any? = when (classId) {
    
        0 -> {
            devotionalLambda7(
              it = target as DevotionalPlayer,
            )
        }
        else -> {
            devotionalScreenLambda(
              value = target as MutableIntState,
            )
        }
    
  }
}

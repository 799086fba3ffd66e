package me.talvevia.native_.ui

import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.DevotionalDay

internal class AudioBarPlayAction(
  private val enabled: Boolean,
  private val player: DevotionalPlayer,
  private val day: DevotionalDay,
  private val classId: Int,
) : Function0<Any?> {
  /**
   * The audio bar's play/pause: enabled is whether this day is the one playing (PlayToggleAction).
   */
  override fun invoke(): Any? = when (classId) {
    
        else -> {
            PlayToggleAction({}, day, enabled, player)()
        }
    
  }
}

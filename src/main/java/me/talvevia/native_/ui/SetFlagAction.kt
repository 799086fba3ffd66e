package me.talvevia.native_.ui

import androidx.compose.runtime.MutableState

internal class SetFlagAction : Function0<Any?> {
  private val target: Any

  private val flag: Boolean

  private val classId: Int

  /**
   * The constructor overload fixes classId, a MutableState giving 1 and a (Boolean) -> Unit giving
   * 0, so target always matches its branch's cast.
   */
  constructor(target: MutableState<Boolean>, flag: Boolean) {
    this.target = target
    this.flag = flag
    this.classId = 1
  }

  constructor(target: (Boolean) -> Unit, flag: Boolean) {
    this.target = target
    this.flag = flag
    this.classId = 0
  }

  override fun invoke(): Any? = when (classId) {
    
        0 -> {
            (target as (Boolean) -> Unit)(flag)
        }
        else -> {
            (target as MutableState<Boolean>).value = flag
        }
    
  }
}

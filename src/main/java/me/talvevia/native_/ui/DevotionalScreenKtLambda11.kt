package me.talvevia.native_.ui

import androidx.compose.runtime.MutableState

internal class DevotionalScreenKtLambda11 : Function0<Any?> {
  private val arg0: Any

  private val flag: Boolean

  private val classId: Int

  /**
   * The constructor overload fixes classId, a MutableState giving 1 and a (Boolean) -> Unit giving
   * 0, so arg0 always matches its branch's cast.
   */
  constructor(arg0: MutableState<Boolean>, flag: Boolean) {
    this.arg0 = arg0
    this.flag = flag
    this.classId = 1
  }

  constructor(arg0: (Boolean) -> Unit, flag: Boolean) {
    this.arg0 = arg0
    this.flag = flag
    this.classId = 0
  }

  override fun invoke(): Any? = when (classId) {
    
        0 -> {
            (arg0 as (Boolean) -> Unit)(flag)
        }
        else -> {
            (arg0 as MutableState<Boolean>).value = flag
        }
    
  }
}

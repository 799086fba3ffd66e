package me.talvevia.native_.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * One class serves two callbacks. classId chooses which one runs, and each branch casts the
 * untyped args to that callback's parameter types, so a mismatched construction fails with
 * ClassCastException only when invoked.
 */
internal class DevotionalScreenKtLambda10 : Function0<Any?> {
  private val arg0: Any?

  private val arg1: Any?

  private val arg2: Function<*>?

  private val arg3: Any?

  private val classId: Int

  constructor(
    arg0: Any?,
    arg1: Any?,
    arg2: Function<*>?,
    arg3: Any?,
    classId: Int,
  ) {
    this.arg0 = arg0
    this.arg1 = arg1
    this.arg2 = arg2
    this.arg3 = arg3
    this.classId = classId
  }

  // The callback comes first here but is stored as arg2.
  constructor(
    arg2: () -> Unit,
    arg0: MutableState<Boolean>,
    arg1: (Boolean) -> Unit,
    arg3: MutableIntState,
  ) : this(arg0, arg1, arg2, arg3, 1)

  /**
   * Only class 1 has a typed constructor. For any other classId, the primary constructor's argument
   * order must match the share-sheet branch's casts.
   */
  override fun invoke(): Any? = when (classId) {
    
        1 -> {
            // The album panel's "All tracks" exit (HomeScreenAlbumPanelLambda): close, touch, open.
            (arg0 as MutableState<Boolean>).value = false
            homeScreenTouch(arg1 as (Boolean) -> Unit, arg3 as MutableIntState)
            (arg2 as () -> Unit)()
        }
        else -> {
            verseShareSheetLambda(
              context = arg0 as Context,
              payload = arg1 as VerseSharePayload,
              playback = arg2 as () -> Unit,
              onDismiss = arg3 as () -> Unit,
            )
        }
    
  }
}

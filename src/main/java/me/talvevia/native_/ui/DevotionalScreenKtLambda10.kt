package me.talvevia.native_.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.DevotionalDay
import me.talvevia.native_.data.SolidJoys

/**
 * One class serves four callbacks. classId chooses which one runs, and each branch casts the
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
   * Only class 1 has a typed constructor. For 0, 2 and 3, the primary constructor's argument order
   * must match these casts, and any classId above 2 falls to the share-sheet branch.
   */
  override fun invoke(): Any? = when (classId) {
    
        0 -> {
            devotionalLambda3(
              day = arg0 as DevotionalDay,
              state = arg1 as SolidJoys.State,
              onClose = arg2 as () -> Unit,
              onPlayPause = arg3 as () -> Unit,
            )
        }
        1 -> {
            homeAlbumPanelLambda(
              onClose = arg2 as () -> Unit,
              playing = arg0 as MutableState<Boolean>,
              onInteract = arg1 as (Boolean) -> Unit,
              nowMs = arg3 as MutableIntState,
            )
        }
        2 -> {
            homeControlItemsLambda(
              route = arg0 as (DiscoverRoute) -> Unit,
              deepLinkAyahRef = arg1 as String,
              onOpenBook = arg2 as (BookRef) -> Unit,
              nowMs = arg3 as MutableIntState,
            )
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

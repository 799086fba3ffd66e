package me.talvevia.native_.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * One class serves two callbacks. classId chooses which one runs, and each branch casts the
 * untyped args to that callback's parameter types, so a mismatched construction fails with
 * ClassCastException only when invoked.
 */
internal class AllTracksOrCopyTextAction : Function0<Any?> {
  private val first: Any?

  private val second: Any?

  private val action: Function<*>?

  private val fourth: Any?

  private val classId: Int

  constructor(
    first: Any?,
    second: Any?,
    action: Function<*>?,
    fourth: Any?,
    classId: Int,
  ) {
    this.first = first
    this.second = second
    this.action = action
    this.fourth = fourth
    this.classId = classId
  }

  // The callback comes first here but is stored as action.
  constructor(
    onOpenMusic: () -> Unit,
    albumsOpen: MutableState<Boolean>,
    onChromeHidden: (Boolean) -> Unit,
    idleEpoch: MutableIntState,
  ) : this(albumsOpen, onChromeHidden, onOpenMusic, idleEpoch, 1)

  /**
   * Only class 1 has a typed constructor. For any other classId, the primary constructor's argument
   * order must match the share-sheet branch's casts.
   */
  override fun invoke(): Any? = when (classId) {
    
        1 -> {
            // The album panel's "All tracks" exit (HomeAlbumPanel): close, touch, open.
            (first as MutableState<Boolean>).value = false
            homeScreenTouch(second as (Boolean) -> Unit, fourth as MutableIntState)
            (action as () -> Unit)()
        }
        else -> {
            copyVerseText(
              context = first as Context,
              payload = second as VerseSharePayload,
              playback = action as () -> Unit,
              onDismiss = fourth as () -> Unit,
            )
        }
    
  }
}

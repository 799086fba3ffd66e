/*
 * Classifies each finished home-screen drag by its summed offset. While albums are open, any drag
 * just closes them. Otherwise a mostly horizontal drag pages scenes, and a mostly vertical one
 * opens tools (upward) or music (downward).
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

/** Home-screen drag gestures. */
suspend fun PointerInputScope.homeScreenSwipeGestures(
    swipeThreshold: Float,
    albumsOpen: MutableState<Boolean>,
    onChromeHidden: (Boolean) -> Unit,
    idleEpoch: MutableIntState,
    swipeCallback: State<(Int) -> Unit>,
    toolsOpen: MutableState<Boolean>,
    openMusicCallback: State<() -> Unit>,
) {
    // Both values are reset at every drag start and read only at drag end.
    var total = Offset.Zero
    var startY = 0f
    detectDragGestures(onDragStart = {
        total = Offset.Zero
        startY = it.y
    }, onDrag = { pc, dragAmount ->
        pc.consume()
        total += dragAmount
    }, onDragEnd = {
        when {
            albumsOpen.value -> {
                albumsOpen.value = false
                touch(onChromeHidden, idleEpoch)
            }
            // The drag must exceed swipeThreshold and be 1.5x the other axis. With threshold 50
            // and total (-120, 40), 120 > 50 and 120 > 60, so the callback gets 1. Near-diagonal
            // drags match no branch.
            abs(total.x) > swipeThreshold && abs(total.x) > abs(total.y) * 1.5f -> {
                idleEpoch.intValue += 1
                swipeCallback.value(if (total.x < 0) 1 else -1)
            }
            // An upward swipe counts only if it started below 55% of the height.
            abs(total.y) > swipeThreshold && abs(total.y) > abs(total.x) * 1.5f ->
                if (total.y < 0 && startY > size.height * 0.55f) openTools(albumsOpen, toolsOpen, onChromeHidden, idleEpoch)
                else if (total.y > 0) {
                    touch(onChromeHidden, idleEpoch)
                    openMusicCallback.value()
                }
        }
    })
}

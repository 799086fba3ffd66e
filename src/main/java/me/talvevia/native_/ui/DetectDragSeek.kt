/*
 * Turns a horizontal drag into a 0..1 ratio of the element width, held in shared state, and seeks
 * the player only once the drag ends.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import me.talvevia.native_.audio.MusicPlayer

internal suspend fun PointerInputScope.trackDragRatio(
    dragRatio: MutableState<Float?>,
    player: MusicPlayer,
) {
    // Null means no drag is in progress; end and cancel both reset the ratio to null, but only end
    // seeks.
    detectHorizontalDragGestures(
        onDragStart = { offset -> dragRatio.value = (offset.x / size.width).coerceIn(0f, 1f) },
        onHorizontalDrag = { change, _ ->
            dragRatio.value = (change.position.x / size.width).coerceIn(0f, 1f)
        },
        onDragEnd = {
            dragRatio.value?.let { player.seekRatio(it) }
            dragRatio.value = null
        },
        onDragCancel = { dragRatio.value = null },
    )
}

/*
 * Seeks the player on each tap to the tap's x position, taken as a fraction of the element width.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import me.talvevia.native_.audio.MusicPlayer

internal suspend fun PointerInputScope.detectSeekDrag(player: MusicPlayer) {
    detectTapGestures { offset -> player.seekRatio(offset.x / size.width) }
}

/*
 * Animates the queue list toward the playing track's row and leaves the list still when the track
 * is not queued.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import me.talvevia.native_.audio.MusicPlayer

internal suspend fun scrollQueueToTrack(queue: List<Int>, player: MusicPlayer, queueState: LazyListState, density: Density) {
    val idx = queue.indexOf(player.trackIndex)
    // Example: with queue [5, 2, 9] and track 2 playing, idx is 1, so the list scrolls to item 2
    // and leaves its top 64dp below the viewport start.
    if (idx >= 0) queueState.animateScrollToItem(idx + 1, -with(density) { 64.dp.roundToPx() })
}

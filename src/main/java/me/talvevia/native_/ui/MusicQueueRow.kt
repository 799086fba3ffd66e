/*
 * Draws one play-queue row in a lazy list: the item position is looked up in the queue to get a
 * catalog track, and tapping the row asks the player to select that track.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.MusicCatalog

internal class MusicQueueRow(
    private val queue: List<Int>,
    private val player: MusicPlayer,
) {
    @Composable
    operator fun LazyItemScope.invoke(it: Int) {
        // The argument is the lazy item position and must be inside the queue's bounds; the value
        // read is an index into MusicCatalog.tracks.
        val track = queue[it]
        // The match is by catalog index, so a track queued twice highlights every row holding it.
        val isCurrent = track == player.trackIndex
        // The click lambda is remembered under player and track, so recomposition reuses the same
        // instance until either key changes; the current row draws white, semibold and 18sp, the
        // others translucent at 14sp, all on one ellipsized line.
        Text(text = MusicCatalog.tracks[track].localizedTitle, modifier = Modifier.fillMaxWidth().height(40.dp).padding(horizontal = 4.dp).wrapContentHeight().clickableNoRipple(onClick = remember(player, track) {
            {
                player.select(track)
            }
        }), color = if (isCurrent) Color.White else Color(0x7AFFFFFF), fontSize = if (isCurrent) 18.sp else 14.sp, fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Normal, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}

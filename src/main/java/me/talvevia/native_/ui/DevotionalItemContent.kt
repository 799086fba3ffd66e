/*
 * Renders one row of a lazy list of devotional days, keyed by index into items. The constructor
 * captures the list, the current selection, the shared player, the colours and the callbacks, and
 * invoke is called once per visible index from a LazyItemScope. Tapping the card calls onDate,
 * then launches a coroutine that sets articleExpanded and scrolls listState to the first item.
 * Tapping the round audio button calls onDate and then toggles the player with the day's md as
 * key. Highlighting reads player.currentKey, isPlaying and isLoading during composition.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.DevotionalDay
import me.talvevia.native_.data.Parchment

internal class DevotionalItemContent(
    private val items: List<DevotionalDay>,
    private val selectedDay: DevotionalDay?,
    private val player: DevotionalPlayer,
    private val trimmedQuery: String,
    private val theme: Parchment,
    private val accent: Color,
    private val onDate: (DevotionalDay) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val articleExpanded: MutableState<Boolean>,
    private val ink: Color,
    private val muted: Color,
    private val faint: Color,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val day = items[index]
        // Days are matched by md, not by identity; a null selectedDay leaves every row unselected.
        val selected = selectedDay?.md == day.md
        // Both flags need currentKey to equal this day's md, so only the row whose key was last
        // passed to toggle can show playing or loading.
        val playingThis = player.currentKey == day.md && player.isPlaying
        val loadingThis = player.currentKey == day.md && player.isLoading
        // An empty brief hides the summary line below.
        val brief = day.briefMatching(trimmedQuery)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(if (selected) toColor(theme.surface) else toColor(theme.surface).copy(alpha = 0.62f))
                .border(
                    if (selected) 1.1.dp else 0.75.dp,
                    if (selected) accent.copy(alpha = 0.55f) else toColor(theme.border),
                    RoundedCornerShape(15.dp),
                )
                .clickableNoRipple {
                    // onDate runs at once. The expand-and-scroll runs afterwards in the coroutine,
                    // and goes back to the top, where the selected day's card sits.
                    onDate(day); coroutineScope.launch {
                        articleExpanded.value = true
                        listState.animateScrollToItem(0)
                    }
                }
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the 42dp button does not use.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(day.dateLabel.zh(), color = if (selected) accent else muted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    if (day.ref.isNotEmpty()) Text(" \u00b7 ${day.ref}", color = muted, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The length label is shown only when minutesLabel returns non-null.
                    minutesLabel(day.audioSec)?.let { Text(" \u00b7 $it", color = faint, fontSize = 11.5.sp, maxLines = 1) }
                }
                Text(day.title, color = ink, fontSize = 16.5.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (brief.isNotEmpty()) Text(brief, color = muted, fontSize = 13.5.sp, lineHeight = 20.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            // The play button appears only for days that have audio.
            if (day.audio != null) {
                Box(
                    Modifier
                        .size(42.dp)
                        .clip(CircleShape)
                        .background(if (playingThis) accent else accent.copy(alpha = 0.14f))
                        .clickableNoRipple { onDate(day); player.toggle(day.audio, day.md) },
                    contentAlignment = Alignment.Center,
                ) {
                    // Loading takes precedence over the icon; on the solid accent fill of a
                    // playing row, the spinner and icon use the fixed light colour instead of
                    // accent.
                    if (loadingThis) CircularProgressIndicator(Modifier.size(18.dp), color = if (playingThis) Color(0xFFFFFBF4) else accent, strokeWidth = 2.dp)
                    else MaterialIcon(if (playingThis) "\ue1b8" else "\ue037", 20.dp, if (playingThis) Color(0xFFFFFBF4) else accent)
                }
            }
        }
    }
}

/*
 * Shows a bottom sheet over a dimmed full-screen backdrop for choosing an hour and a minute. The
 * sheet keeps the chosen hour and minute as its own state. It passes each value down to a
 * NumberColumn list and updates it when that list reports a tap. Nothing is reported outward until
 * the done label is tapped, which hands the current pair to onDone; a tap on the backdrop calls
 * onCancel instead.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.Parchment

/**
 * Time picker sheet. No Material `TimePicker`; two scrolling lists
 * (hour / minute) with the selected value highlighted. The initial values are
 * clamped to valid hour and minute ranges.
 */
@Composable
fun TimePickerSheet(
    title: String,
    initialHour: Int,
    initialMinute: Int,
    doneTitle: String,
    onDone: (h: Int, m: Int) -> Unit,
    onCancel: () -> Unit,
    theme: Parchment = LocalParchment.current,
) {
    // Out-of-range input is clamped rather than rejected, so an initialHour of 25 starts at 23 and
    // -3 starts at 0. Because remember has no keys, a later change to initialHour after first
    // composition does not reset the selection.
    var hour by remember { mutableIntStateOf(initialHour.coerceIn(0, 23)) }
    // Same clamping for minutes, so 75 becomes 59.
    var minute by remember { mutableIntStateOf(initialMinute.coerceIn(0, 59)) }

    // The full-screen backdrop is the cancel target; any tap outside the sheet's own bounds
    // dismisses without calling onDone.
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x591C1410)).clickableNoRipple(onCancel),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The sheet swallows taps so they don't reach the outer cancel handler.
        Column(
            modifier = Modifier.fillMaxWidth()
                .navigationBarsPadding()
                .parchmentCard(16.dp)
                .clickableNoRipple {}
                .padding(start = 18.dp, top = 16.dp, end = 18.dp, bottom = 28.dp),
        ) {
            // The title takes weight 1f, so it fills the leftover width and pushes the done label
            // to the row's right edge.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = theme.ink.toColor(), fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f))
                // Reads hour and minute at tap time, so onDone always gets the latest picks from
                // both columns.
                Text(doneTitle, color = theme.ink.toColor(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clickableNoRipple { onDone(hour, minute) })
            }
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth().height(180.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both ranges start at 0, which NumberColumn relies on to turn the selected value
                // into a scroll index.
                NumberColumn(range = 0..23, selected = hour, modifier = Modifier.weight(1f), theme = theme,
                    onPick = { hour = it })
                NumberColumn(range = 0..59, selected = minute, modifier = Modifier.weight(1f), theme = theme,
                    onPick = { minute = it })
            }
        }
    }
}

@Composable
private fun NumberColumn(
    range: IntRange,
    selected: Int,
    modifier: Modifier,
    theme: Parchment,
    onPick: (Int) -> Unit,
) {
    // Scrolls so the selected row sits two rows below the top, floored at 0; minute 30 gives first
    // visible index 28, while hour 1 gives 0. This applies only when the state is first created,
    // so later picks do not scroll the list.
    val state = rememberLazyListState(initialFirstVisibleItemIndex = if (selected - 2 < 0) 0 else selected - 2)
    LazyColumn(modifier = modifier, state = state) {
        // Row i shows range.first + i, so 0..59 yields 60 rows valued 0 through 59.
        items(range.toList().size) { i ->
            val n = range.first + i
            val isSel = n == selected
            Box(
                modifier = Modifier.fillMaxWidth().height(40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isSel) Color(0x2EFFB101) else Color.Transparent)
                    .clickableNoRipple { onPick(n) },
                contentAlignment = Alignment.Center,
            ) {
                // Zero-pads to two digits, so 7 shows as "07"; the selected row is larger, bolder
                // and drawn in ink rather than muted.
                Text(
                    "%02d".format(n),
                    color = (if (isSel) theme.ink else theme.muted).toColor(),
                    fontSize = if (isSel) 20.sp else 17.sp,
                    fontWeight = if (isSel) FontWeight.SemiBold else FontWeight.Normal,
                )
            }
        }
    }
}

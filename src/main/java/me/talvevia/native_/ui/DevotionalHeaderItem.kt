/*
 * Draws the top row of the devotional list as a lazy-list item, with a back button, a two-line
 * title column and, when the open day is not the device's current date, a pill that jumps to
 * today. The constructor captures callbacks, colours and a shared mutable month holder, and
 * invoking the object from a LazyItemScope draws the row. A tap on the pill first hands today's
 * date to onDate and then writes today's month into selectedMonth, so the open day and the month
 * state move together.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class DevotionalHeaderItem(
    private val onBack: () -> Unit,
    private val date: java.time.LocalDate,
    private val accent: androidx.compose.ui.graphics.Color,
    private val onDate: (java.time.LocalDate) -> Unit,
    private val ink: androidx.compose.ui.graphics.Color,
    private val muted: androidx.compose.ui.graphics.Color,
    private val selectedMonth: androidx.compose.runtime.MutableIntState
) {
    /**
     * monthValue is 1-based, so if today falls in the third month, selectedMonth becomes 3; onDate
     * runs before that write.
     */
    private fun todayClicked(): Unit {
        val today = java.time.LocalDate.now()
        onDate(today)
        selectedMonth.intValue = today.monthValue
    }

    // ── Header: back · title stack · jump-to-today ──────────────────────
    @androidx.compose.runtime.Composable
    operator fun invoke(it: LazyItemScope) {
        // The row fills the width so the weighted title column can push the optional pill to the
        // right edge.
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // The fixed 40dp box gives the back icon a steady tap target, and start alignment
            // lines the icon up with the row's left edge.
            androidx.compose.foundation.layout.Box(
                androidx.compose.ui.Modifier.size(40.dp)
                    .clickableNoRipple(onBack),
                contentAlignment = androidx.compose.ui.Alignment.CenterStart
            ) {
                MaterialIcon(
                    "\ue5c4",
                    24f,
                    ink
                )
            }
            // weight(1f) gives the column whatever width the back box and pill leave, so the
            // subtitle is cut to one line with an ellipsis instead of crowding out the pill.
            androidx.compose.foundation.layout.Column(
                modifier = androidx.compose.ui.Modifier.weight(1f),
                horizontalAlignment = androidx.compose.ui.Alignment.Start
            ) {
                androidx.compose.material3.Text(
                    text = zh("\u6bcf\u65e5\u7075\u4fee"),
                    color = ink,
                    fontSize = 21.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
                androidx.compose.material3.Text(
                    text = zh("\u7ea6\u7ff0\u00b7\u6d3e\u535a\u6bcf\u65e5\u7075\u4fee \u00b7 \u5168\u5e74 365 \u7bc7"),
                    color = muted,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                )
            }
            // Quick jump back to today — only shown when a day other than today is open.
            if (date != java.time.LocalDate.now()) {
                // The lambda is kept across recompositions and is rebuilt only when onDate
                // changes; the date check above runs again on each composition.
                val onToday = remember(onDate) { { todayClicked() } }
                // The 999dp corner radius clips to a full pill, and the 14% alpha accent fill sits
                // behind the full-strength accent text.
                androidx.compose.foundation.layout.Box(
                    modifier = androidx.compose.ui.Modifier.clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                        .background(accent.copy(alpha = 0.14f))
                        .clickableNoRipple(onToday)
                        .padding(horizontal = 11.dp, vertical = 6.dp),
                    contentAlignment = androidx.compose.ui.Alignment.TopStart
                ) {
                    androidx.compose.material3.Text(
                        text = zh("\u56de\u5230\u4eca\u65e5"),
                        color = accent,
                        fontSize = 12.5.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

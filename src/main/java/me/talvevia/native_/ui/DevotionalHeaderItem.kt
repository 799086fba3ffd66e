package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate

internal class DevotionalHeaderItem(
    private val onBack: () -> Unit,
    private val date: LocalDate,
    private val accent: Color,
    private val onDate: (LocalDate) -> Unit,
    private val ink: Color,
    private val muted: Color,
    private val selectedMonth: MutableIntState
) {
    /**
     * Reads the clock once, so onDate and the month selection get the same day; a date in March
     * sets selectedMonth to 3 (monthValue runs 1..12).
     */
    private fun todayClicked(): Unit {
        val today = LocalDate.now()
        onDate(today)
        selectedMonth.intValue = today.monthValue
    }

    // ── Header: back · title stack · jump-to-today ──────────────────────
    @Composable
    operator fun invoke(it: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 40dp box makes the tap target larger than the 24-unit icon. CenterStart keeps
            // the arrow flush with the row's start edge.
            Box(
                Modifier.size(40.dp)
                    .clickableNoRipple(onBack),
                contentAlignment = Alignment.CenterStart
            ) {
                MaterialIcon(
                    "\ue5c4",
                    24f,
                    ink
                )
            }
            // weight(1f) gives the title stack all the width left after the back button and the
            // optional today chip, which keeps the chip at the end of the row.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = zh("\u6bcf\u65e5\u7075\u4fee"),
                    color = ink,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold
                )
                // A single line with an ellipsis keeps a long subtitle from wrapping and making
                // the header taller.
                Text(
                    text = zh("\u7ea6\u7ff0\u00b7\u6d3e\u535a\u6bcf\u65e5\u7075\u4fee \u00b7 \u5168\u5e74 365 \u7bc7"),
                    color = muted,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Quick jump back to today — only shown when a day other than today is open.
            if (date != LocalDate.now()) {
                // Keyed on onDate, so the click lambda is rebuilt only when that callback changes.
                val onToday = remember(onDate) { { todayClicked() } }
                Box(
                    modifier = Modifier.clip(RoundedCornerShape(999.dp))
                        .background(accent.copy(alpha = 0.14f))
                        .clickableNoRipple(onToday)
                        .padding(horizontal = 11.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = zh("\u56de\u5230\u4eca\u65e5"),
                        color = accent,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/*
 * Renders one month's header row in a lazy list: a bold month label in the ink color, followed by
 * a smaller muted count of the days passed in for that month. Every value is fixed at
 * construction, and the count is the list size, so an empty list shows 0.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.DevotionalDay

internal class MonthHeader(
    private val month: Int,
    private val ink: Color,
    private val itemsInMonth: List<DevotionalDay>,
    private val muted: Color,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = zh("${month}月"),
                color = ink,
                fontSize = 16.5.sp,
                fontWeight = FontWeight.Bold,
            )
            // The separator is joined outside zh, so only the count text passes through it; with
            // 31 items, the separator is followed by zh's result for the text with 31.
            Text(
                text = " · " + zh("${itemsInMonth.size} 篇"),
                color = muted,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

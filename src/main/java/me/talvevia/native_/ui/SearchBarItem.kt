/*
 * Draws the list header that drives filtering: a rounded search field with an optional clear
 * button, a horizontal row of month chips, and a hit-count line. The query and selectedMonth state
 * belong to the caller and are written here. Typing a non-blank query sets the month to 0.
 * Clearing the query sets it back to the month of date. The hit-count line reads the caller's
 * trimmedQuery and totalHitCount instead of query.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import me.talvevia.native_.data.Parchment

@Composable
internal fun LazyItemScope.SearchBarItem(
    parchment: Parchment,
    monthRowState: LazyListState,
    accent: Color,
    ink: Color,
    trimmedQuery: String,
    totalHitCount: Int,
    muted: Color,
    date: LocalDate,
    faint: Color,
    query: MutableState<String>,
    selectedMonth: MutableIntState,
) {
    // 搜索栏
    val queryText = query.value
    // The row is clipped to 12dp corners before the background is drawn, so a plain rectangle fill
    // still ends up rounded. The 1dp border uses the same shape, and the inner padding comes last
    // so the content sits inside it.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 18.dp).heightIn(min = 48.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(parchment.surface.toColor(), RectangleShape)
            .border(1.dp, parchment.borderStrong.toColor(), RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MaterialIcon(name = "\ue8b6", size = 19f, tint = muted)
        // weight(1f) gives the text area whatever width is left after the leading icon and the
        // optional clear button.
        Box(modifier = Modifier.weight(1f).padding(start = 10.dp), contentAlignment = Alignment.CenterStart) {
            // The placeholder sits in the same Box behind the field and appears only while the raw
            // text is empty. It is kept to one ellipsized line so a long hint never makes the bar
            // taller.
            if (queryText.isEmpty()) {
                Text(
                    zh("搜索标题、内容简要或经文（如：恩典、诗篇）…"),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = parchmentInputTextStyle(color = faint, fontSize = 15.sp, lineHeight = 22.sp),
                )
            }
            // The raw text is stored untrimmed, but only its trimmed form decides the month reset.
            // For example, typing spaces keeps month 5, while typing a character with month 5
            // selected sets it to 0. The != 0 check skips writing a value that is already set.
            BasicTextField(
                value = queryText,
                onValueChange = { next ->
                    query.value = next
                    // 输入非空查询时取消月份筛选
                    if (next.trim().isNotEmpty() && selectedMonth.intValue != 0) selectedMonth.intValue = 0
                },
                textStyle = parchmentInputTextStyle(color = ink, fontSize = 16.sp, lineHeight = 23.sp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                cursorBrush = SolidColor(accent),
            )
        }
        // The clear button shows for any non-empty raw text, spaces included. Tapping it empties
        // the query and selects date's month, clamped to 1..12; a date in March gives 3.
        if (queryText.isNotEmpty()) {
            // 清除键：30dp 点击区，内含 20dp 半透明圆点；清空后回到当前月份
            Box(
                modifier = Modifier.size(30.dp).clickableNoRipple { query.value = ""; selectedMonth.intValue = date.monthValue.coerceIn(1, 12) },
                contentAlignment = Alignment.Center,
            ) {
                // A 20dp circle in faint at 24% alpha sits inside the 30dp tap target, so the
                // touch area is larger than the visible dot.
                Box(
                    modifier = Modifier.size(20.dp)
                        .background(color = faint.copy(alpha = 0.24f), shape = CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    MaterialIcon(name = "\ue5cd", size = 13f, tint = parchment.surfaceSolid.toColor())
                }
            }
        }
    }
    // 月份筛选条(始终显示)
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        state = monthRowState,
        horizontalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        // Chip 0 has a fixed key and uses the same value the text field writes to clear the month.
        // items(12) maps indices 0..11 to months 1..12, giving thirteen chips.
        item(key = "m-0") {
            MonthChip(0, parchment, selectedMonth, accent, ink)
        }
        items(12) { index ->
            MonthChip(index + 1, parchment, selectedMonth, accent, ink)
        }
    }
    // 搜索命中数
    if (trimmedQuery.isNotEmpty()) {
        // Shown only while trimmedQuery is non-empty, so a whitespace-only query never shows a
        // count.
        Text(
            zh("共找到 $totalHitCount 篇灵修"),
            color = muted, fontSize = 12.5.sp, fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(top = 10.dp),
        )
    }
}

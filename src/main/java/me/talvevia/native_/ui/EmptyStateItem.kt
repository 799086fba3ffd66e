/*
 * Renders the placeholder item a lazy list shows when nothing matches: a full-width column, padded
 * 36dp above and below, centring two lines of text spaced 6dp apart. The caller passes ink for the
 * heading and muted for the hint, so the item follows the list's palette.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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

@Composable
internal fun LazyItemScope.EmptyStateItem(
    ink: Color,
    muted: Color,
) {
    // 空状态
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 36.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(zh("没有找到匹配的灵修篇目"), color = ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        // The hint points to the two ways SearchBarItem narrows the list: typing a query, or
        // picking a month chip.
        Text(zh("试试搜索「恩典」「平安」「信心」或切换上方月份"), color = muted, fontSize = 13.sp)
    }
}

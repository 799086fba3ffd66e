/*
 * Draws the pill that clears the month filter. It is highlighted when the shared selectedMonth
 * state holds 0, and tapping it writes 0 back. Its fill and outline come from the theme's surface
 * and border colours.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

import me.talvevia.native_.data.Parchment

// Month filter pill that clears the filter (month 0 means all months)
internal class DevotionalAllMonthsPillItem(
    private val accent: Color,
    private val ink: Color,
    private val theme: Parchment,
    private val selectedMonth: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // 0 lies below every month that DevotionalMonthPillItem writes, since those start at 1, so
        // this pill and a month pill never match the same value.
        val month = 0
        val label = zh("全部")
        // Reading intValue during composition recomposes this pill whenever any pill changes the
        // selection.
        val active = selectedMonth.intValue == month
        DevotionalMonthPill(
            label = label,
            active = active,
            accent = accent,
            ink = ink,
            surfaceColour = theme.surface.toColor(),
            borderColour = theme.border.toColor(),
            onClick = { selectedMonth.intValue = month },
        )
    }
}

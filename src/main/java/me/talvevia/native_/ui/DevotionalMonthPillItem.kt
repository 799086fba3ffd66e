/*
 * Draws the pill for one month in a lazy list. It shares selectedMonth with the all-months pill:
 * tapping writes this month into the state, and every pill reading it recomputes whether it is
 * active.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

import me.talvevia.native_.data.Parchment

// Month filter pill for a single month; the item index is zero-based, the month one-based
internal class DevotionalMonthPillItem(
    private val accent: Color,
    private val ink: Color,
    private val theme: Parchment,
    private val selectedMonth: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Shifts the zero-based item index to a one-based month, so index 0 gives month 1 and
        // label 1月. This leaves 0 free for the all-months pill.
        val month = index + 1
        val label = zh("${month}月")
        // The pill is active only when the stored value equals this exact month; a stored 0 leaves
        // every month pill inactive.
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

/*
 * Draws a centred, capsule-shaped bottom bar of five equal-width icon buttons and reports taps
 * through callbacks. Colours come from the current LocalParchment, with a separate palette chosen
 * only when it equals Parchment.dark. ShellTabBar works out the active and inactive tints once and
 * hands them to every TabPillItem, which only picks between them and decides whether to draw its
 * own highlight. shellTabBarBottomInset stands apart and gives a bottom padding with a floor,
 * taken from the navigation-bar inset.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Brand
import me.talvevia.native_.data.Parchment

// Bottom navigation pill with five tabs; the plan tab calls onPlan instead of onSelect.

@Composable
fun ShellTabBar(
    selected: ShellTab,
    locale: AppLocale = AppLocale.current,
    onSelect: (ShellTab) -> Unit,
    modifier: Modifier = Modifier,
    parchmentBackground: Boolean = false,
    onPlan: () -> Unit = { },
) {
    val p = LocalParchment.current
    // Only a parchment equal to Parchment.dark selects the dark palette; every other parchment
    // gets the light colours below.
    val dark = p == Parchment.dark
    val pillFill = if (dark) Color(0xFF262019) else Color(0xFFEADEC8)
    val pillStroke = p.borderStrong.toColor()
    val active = if (dark) Brand.logo.toColor() else Color(0xFFB55D08)
    val inactive = if (dark) Color(0xFFE6DAC6).copy(alpha = 0.78f) else p.ink.toColor().copy(alpha = 0.82f)

    // The outer Box spans the full width with 16dp side margins and centres the pill, so once the
    // pill reaches its 400dp cap it stays in the middle of wider screens.
    Box(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (parchmentBackground) {
            // matchParentSize sizes this layer to the Box after the Row has been measured, so it
            // covers the margins without changing the bar's own size.
            ParchmentBackground(Modifier.matchParentSize(), alpha = 0f)
        }

        // Modifier order matters here: widthIn caps the width at 400dp before fillMaxWidth takes
        // what is left, clip comes before background so the fill is pill-shaped, and padding comes
        // last so it insets the items inside the border. With a 58dp height and 4dp vertical
        // padding each item gets 58 − 8 = 50dp, which matches TabPillItem's height.
        Row(
            Modifier
                .widthIn(max = 400.dp)
                .fillMaxWidth()
                .height(58.dp)
                .clip(CircleShape)
                .background(pillFill)
                .border(0.8.dp, pillStroke, CircleShape)
                .padding(horizontal = 6.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each item has weight 1f, so the five split the row equally after the 2dp gaps. The
            // Home item also shows as selected while the current tab is MUSIC, but tapping it
            // always selects HOME.
            TabPillItem(
                icon = "\uE88A",
                label = AppLocale.pick("首页", "Home", locale),
                selected = selected == ShellTab.HOME || selected == ShellTab.MUSIC,
                selectedColor = active,
                unselectedColor = inactive,
                dark = dark,
                modifier = Modifier.weight(1f),
                onClick = { onSelect(ShellTab.HOME) },
            )
            TabPillItem(
                icon = "\uE53B",
                label = AppLocale.pick("全景", "Story", locale),
                selected = selected == ShellTab.MAP,
                selectedColor = active,
                unselectedColor = inactive,
                dark = dark,
                modifier = Modifier.weight(1f),
                onClick = { onSelect(ShellTab.MAP) },
            )
            // This item still highlights from selected == PLAN, yet its tap goes only to onPlan
            // and never through onSelect, so the caller decides whether selected becomes PLAN.
            TabPillItem(
                icon = "\uE8DF",
                label = AppLocale.pick("今日", "Today", locale),
                selected = selected == ShellTab.PLAN,
                selectedColor = active,
                unselectedColor = inactive,
                dark = dark,
                modifier = Modifier.weight(1f),
                onClick = { onPlan() },
            )
            TabPillItem(
                icon = "\uEA19",
                label = AppLocale.pick("圣经", "Bible", locale),
                selected = selected == ShellTab.READ,
                selectedColor = active,
                unselectedColor = inactive,
                dark = dark,
                modifier = Modifier.weight(1f),
                onClick = { onSelect(ShellTab.READ) },
            )
            TabPillItem(
                icon = "\uE87A",
                label = AppLocale.pick("探索", "Explore", locale),
                selected = selected == ShellTab.EXPLORE,
                selectedColor = active,
                unselectedColor = inactive,
                dark = dark,
                modifier = Modifier.weight(1f),
                onClick = { onSelect(ShellTab.EXPLORE) },
            )
        }
    }
}

/**
 * Draws one icon-only item: the label is never shown as text and serves only as the accessibility
 * content description. The tinted background appears only when selected and is transparent
 * otherwise.
 */
@Composable
private fun TabPillItem(
    icon: String,
    label: String,
    selected: Boolean,
    selectedColor: Color,
    unselectedColor: Color,
    dark: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val pillBg = if (dark) Brand.logo.toColor().copy(alpha = 0.16f) else Color(0x2EB55D08)
    // A 999dp corner radius is more than half of the 50dp height, so the clipped shape is a full
    // capsule at any width.
    val itemModifier = modifier
        .height(50.dp)
        .clip(RoundedCornerShape(999.dp))
        .background(if (selected) pillBg else Color.Transparent)
        .semantics(mergeDescendants = false) { contentDescription = label }
        .clickableNoRipple(onClick)

    Column(
        itemModifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        MaterialIcon(
            icon,
            size = 27.dp,
            tint = if (selected) selectedColor else unselectedColor,
        )
    }
}

/** Bottom navigation-bar inset, at least 8 dp. */
@Composable
fun shellTabBarBottomInset(): Dp {
    // Only the bottom side is read, so navigation bars placed at the left or right edge add
    // nothing here.
    val bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // A 0dp inset gives 8dp, and a 24dp inset gives 24dp.
    return maxOf(bottom, 8.dp)
}

/*
 * Builds the daily devotional page as a single LazyColumn. A LaunchedEffect asks SolidJoys to load
 * for the current locale, and the page reads SolidJoys.state on every composition. The query,
 * month filter, article expansion and both list states are local, while the date is owned by the
 * caller and changes only through onDate. The filtered day list is recomputed from the query and
 * month on each composition, and each list row is drawn by a helper object that is built with the
 * values it needs and then invoked with the item's LazyItemScope.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.DevotionalDay
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SolidJoys

/**
 * The daily devotional page: header, search with month chips, the card of [date] (prev/next day,
 * article, audio), the month-grouped list of days, and the credits. [date] is owned by the caller.
 */
@Composable
fun DevotionalScreen(
    date: LocalDate,
    onDate: (LocalDate) -> Unit,
    onBack: () -> Unit,
    onOpenChapter: (String, Int) -> Unit,
    player: DevotionalPlayer,
    theme: Parchment = LocalParchment.current,
    scale: Float = 1f,
) {
    val context = LocalContext.current
    val locale = AppLocale.current
    // Keyed on locale, this runs on first composition and again whenever the app locale changes,
    // so content is requested for the new language.
    LaunchedEffect(locale) { SolidJoys.ensureLoaded(context, locale) }
    val state = SolidJoys.state
    val query = remember { mutableStateOf("") }
    // The month filter starts at the month of date, but remember has no key, so later date changes
    // do not reset it. The header's jump-to-today button sets it explicitly.
    val selectedMonth = remember { mutableIntStateOf(date.monthValue) }
    val articleExpanded = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val monthRowState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val accent = theme.accent.toColor()
    val ink = theme.ink.toColor()
    val inkSoft = ink.copy(alpha = 0.86f)
    val muted = theme.muted.toColor()
    val faint = theme.faint.toColor()
    // Surrounding spaces are trimmed, so "  psalm " filters the same way as "psalm".
    val trimmedQuery = query.value.trim()
    val ready = state as? SolidJoys.State.Ready
    // Month 0 turns the month filter off. With selectedMonth 3, only March days that match the
    // query remain. The list stays empty until the state is Ready.
    val shown = ready?.days.orEmpty().filter {
        it.matches(trimmedQuery) && (selectedMonth.intValue == 0 || it.month == selectedMonth.intValue)
    }
    // The day is looked up only once data is Ready, and it can still be null when the index has no
    // entry for date; in that case the card is left out.
    val selectedDay = if (ready != null) SolidJoys.day(date) else null
    // Converts a tapped row's md key back to a LocalDate for the caller.
    val onRowDate = { day: DevotionalDay -> onDate(SolidJoys.dateForKey(day.md)) }

    Box(Modifier.fillMaxSize()) {
        ParchmentBackground(parchment = theme)
        LazyColumn(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            state = listState,
            contentPadding = PaddingValues(start = 18.dp, top = 10.dp, end = 18.dp, bottom = 40.dp),
        ) {
            // The fixed item keys let LazyColumn keep scroll position and per-item state when
            // items are added or removed by filtering or loading.
            item(key = "header") { DevotionalHeaderItem(onBack, date, accent, onDate, ink, muted, selectedMonth)(this) }
            item(key = "search") {
                SearchBarItem(theme, monthRowState, accent, ink, trimmedQuery, shown.size, muted, date, faint, query, selectedMonth)
            }
            // Until the state is Ready, only the loading or retry row follows the header and
            // search; the card, the day list and the credits are left out.
            if (ready == null) {
                item(key = "loading") { DevotionalLoadingItem(state, muted, accent, context)(this) }
            } else {
                if (selectedDay != null) {
                    item(key = "card") {
                        DevotionalScreenItemContent(
                            theme, accent, selectedDay, scale, ink, player, inkSoft, onDate, date, onOpenChapter, muted, articleExpanded,
                        )(this)
                    }
                }
                // The empty-state row appears when the filters match nothing, while the selected
                // day's card above it stays visible.
                if (shown.isEmpty()) item(key = "empty") { EmptyStateItem(ink, muted) }
                // groupBy keeps months in first-seen order and days in their original order within
                // each month. Rows are keyed by md, so each md must be unique across the list,
                // because LazyColumn rejects duplicate keys.
                shown.groupBy { it.month }.forEach { (month, inMonth) ->
                    item(key = "month-$month") { MonthHeader(month, ink, inMonth, muted)(this) }
                    items(inMonth.size, key = { inMonth[it].md }) { index ->
                        DevotionalItemContent(
                            inMonth, selectedDay, player, trimmedQuery, theme, accent, onRowDate, scope, listState, articleExpanded,
                            ink, muted, faint,
                        )(this, index)
                    }
                }
                // The credits row comes last and appears only once data is Ready.
                item(key = "credits") { CreditsItem(theme, muted, context, accent)(this) }
            }
        }
    }
}

/** One month filter chip: month 0 clears the filter ("全部"), 1..12 pick that month. */
@Composable
internal fun LazyItemScope.MonthChip(month: Int, parchment: Parchment, selectedMonth: MutableIntState, accent: Color, ink: Color) {
    // Month 0 gives the all-months pill. Any other month is passed as a zero-based index, so March
    // (3) becomes index 2.
    if (month == 0) DevotionalAllMonthsPillItem(accent, ink, parchment, selectedMonth)(this)
    else DevotionalMonthPillItem(accent, ink, parchment, selectedMonth)(this, month - 1)
}

@Composable
internal fun DevotionalMonthPill(
    label: String,
    active: Boolean,
    accent: Color,
    ink: Color,
    surfaceColour: Color,
    borderColour: Color,
    onClick: () -> Unit,
) {
    // The pill is at least 32dp tall. Active pills fill and border with the accent colour;
    // inactive ones use the surface and border colours given. clickableNoRipple comes before
    // padding, so the padding is part of the tap area.
    Box(
        modifier = Modifier
            .heightIn(min = 32.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(if (active) accent else surfaceColour)
            .border(1.dp, if (active) accent else borderColour, RoundedCornerShape(999.dp))
            .clickableNoRipple(onClick)
            .padding(horizontal = 13.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Active pills use a light, semibold label on the accent fill; inactive ones use ink at
        // medium weight.
        Text(
            label,
            color = if (active) Color(0xFFFFFBF4) else ink,
            fontSize = 13.sp,
            fontWeight = if (active) FontWeight.SemiBold else FontWeight.Medium,
        )
    }
}

/*
 * Compose UI for the achievements page. AchievementsScreen lays out one LazyColumn with a back
 * row, the header, medal rows and seal rows from catalogs chunked in threes, and a sound toggle.
 * It then overlays one dialog for a tapped medal and one for a tapped seal. Each dialog is driven
 * by a remembered holder: the row items set it and the dialog's dismiss clears it. Header turns
 * the store's XP and level into a progress bar on a squared level curve.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.MedalCatalog
import me.talvevia.native_.data.MedalMetric
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

/** The achievements page: level header, reading medals and book seals (rows of 3, tap for detail), sound switch. */
@Composable
fun AchievementsScreen(store: AchievementStore, userName: String, locale: AppLocale, theme: Parchment, onClose: () -> Unit) {
    // Kept as a State object because it is passed to MedalRowItem whole; the seal holder is
    // instead set through a lambda.
    val detail = remember { mutableStateOf<MedalDetail?>(null) }
    var seal by remember { mutableStateOf<SealDetail?>(null) }
    // E.g. 10 medals give rows of 3, 3, 3 and 1; remembered without keys, so the catalogs are
    // chunked once.
    val medalRows = remember { MedalCatalog.all.chunked(3) }
    val bookRows = remember { BibleCatalog.all.chunked(3) }
    // A Box, so the dialogs below draw over the list and its background.
    Box(Modifier.fillMaxSize()) {
        ParchmentBackground(parchment = theme)
        LazyColumn(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            contentPadding = PaddingValues(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Fixed items carry string keys, while the medal and seal rows are addressed by index.
            item(key = "top") {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The back button: a 38 dp circle whose tap calls onClose.
                    Box(
                        Modifier.size(38.dp).clip(CircleShape).background(theme.surface.toColor())
                            .border(1.dp, theme.border.toColor(), CircleShape).clickableNoRipple(onClose),
                        contentAlignment = Alignment.Center,
                    ) { MaterialIcon("\uE5CB", 22f, theme.ink.toColor()) }
                    Column(Modifier.padding(start = 12.dp)) {
                        Text(SiteCopy.t("native.achievements", locale), color = theme.ink.toColor(), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Text(
                            listOf(userName, SiteCopy.t("native.achievementsSub", locale)).filter { it.isNotBlank() }.joinToString(" · "),
                            color = theme.muted.toColor(), fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
            item(key = "header") { HeaderItem(store, locale, theme) }
            item(key = "medals") { MedalsTitleItem(store, locale, theme) }
            // MedalRowItem is invoked with this item scope and the row index.
            items(medalRows.size) { MedalRowItem(medalRows, store, locale, theme, detail)(this, it) }
            item(key = "seals") { SealsTitleItem(store, locale, theme) }
            // Each seal row gets a setter that opens the seal dialog.
            items(bookRows.size) { SealRowItem(bookRows[it], store, locale, { d -> seal = d }, theme) }
            item(key = "sound") { SoundToggleItem(locale, theme)(this) }
        }
        // Dismissing sets the holder back to null, which removes the dialog on the next
        // composition.
        detail.value?.let { MedalDetailDialog(it, theme) { detail.value = null } }
        seal?.let { SealDetailDialog(it, theme) { seal = null } }
    }
}

/** Level, total XP with the way to the next level, chapters read and the current streak. */
@Composable
fun Header(store: AchievementStore, locale: AppLocale, theme: Parchment) {
    val level = store.level
    // Level L spans XP 500(L-1)² up to 500L²; level 3 spans 2000 to 4500.
    val from = 500L * (level - 1) * (level - 1)
    val to = 500L * level * level
    // Share of the level span reached, e.g. 3000 XP at level 3 gives 1000 / 2500 = 0.4; coerceIn
    // keeps the bar between empty and full when XP lies outside the span.
    val fraction = ((store.xp - from).toFloat() / (to - from)).coerceIn(0f, 1f)
    val accent = theme.accent.toColor()
    val muted = theme.muted.toColor()
    Row(
        Modifier.fillMaxWidth().parchmentCard(16.dp, theme).padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(64.dp).clip(CircleShape).background(accent.copy(alpha = 0.16f)), contentAlignment = Alignment.Center) {
            Text("Lv $level", color = accent, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        Column(Modifier.weight(1f)) {
            Text(SiteCopy.t("native.totalXP", locale) + " ${store.xp}", color = theme.ink.toColor(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Box(Modifier.fillMaxWidth().padding(top = 8.dp).height(5.dp).clip(CircleShape).background(theme.borderStrong.toColor())) {
                Box(Modifier.fillMaxWidth(fraction).height(5.dp).clip(CircleShape).background(accent))
            }
            // Shows total XP against the level's upper bound, not against the span.
            Text("${store.xp} / $to", modifier = Modifier.padding(top = 4.dp), color = muted, fontSize = 11.sp)
            // Chapters read and the streak share one line, joined by " · ".
            Text(
                SiteCopy.f("native.chaptersReadStat", mapOf("n" to store.chaptersReadCount.toString()), locale) + " · " +
                    SiteCopy.f("native.streakDays", mapOf("n" to store.value(MedalMetric.STREAK_DAYS).toString()), locale),
                modifier = Modifier.padding(top = 6.dp),
                color = muted,
                fontSize = 12.5.sp,
            )
        }
    }
}

/*
 * Shows a card for the first pending medal or seal event of an AchievementStore, together with the
 * earn sound. One LaunchedEffect, keyed on the event id, plays the sound, waits 3.2 seconds and
 * calls store.consume. A tap on the card calls store.consume on the same event. The card's text is
 * gathered into an EarnedCopy and drawn beside a MedalIcon.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import me.talvevia.native_.R
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MedalCatalog
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.name

/** Shows the oldest medal or seal notice of [store] for a few seconds (a tap drops it), with the earn sound. */
@Composable
fun EarnedToast(store: AchievementStore, locale: AppLocale, theme: Parchment, modifier: Modifier = Modifier) {
    // Other event kinds are passed over. When no medal or seal event is pending, the composable
    // returns before registering any effect, so nothing is drawn and no sound plays.
    val event = store.events.firstOrNull { it is AchievementStore.Event.MedalEarned || it is AchievementStore.Event.SealEarned } ?: return
    val context = LocalContext.current
    // The sound and timer restart only when a different event comes first. Recomposing for the
    // same id leaves the running coroutine alone. If the first event changes during the delay, the
    // old coroutine is cancelled before its consume runs.
    LaunchedEffect(event.id) {
        AchievementSounds.play(context, R.raw.sfx_earn)
        delay(3200)
        store.consume(event)
    }
    // Seals are looked up by book.number - 1, so book numbers are read as 1-based: book 1 gives
    // seals[0]. The seal flag later selects the plain seal badge.
    val (def, seal) = when (event) {
        is AchievementStore.Event.MedalEarned -> event.def to false
        is AchievementStore.Event.SealEarned -> MedalCatalog.seals[event.book.number - 1] to true
        else -> return
    }
    // A medal uses its name as title and the earned text as subtitle, with the event's tier out of
    // def.tiers.size. A seal uses the seal text as title and the book name as subtitle, fixed at
    // tier 1 of 1.
    val copy = when (event) {
        is AchievementStore.Event.MedalEarned -> EarnedCopy(
            AppLocale.pick(def.zh, def.en, locale), SiteCopy.t("native.medalEarned", locale), null, event.tier, def.tiers.size,
        )
        else -> EarnedCopy(SiteCopy.t("native.sealEarned", locale), (event as AchievementStore.Event.SealEarned).book.name(locale), null, 1, 1)
    }
    Row(
        modifier = modifier.parchmentCard(16.dp, theme).clickableNoRipple { store.consume(event) }.padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MedalIcon(def, true, seal, 42.dp, theme)
        Column {
            Text(copy.title, color = theme.ink.toColor(), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The tier suffix appears only when there is more than one tier. For example, tier 2
            // of 3 reads "subtitle · 2 / 3", while a seal (1 of 1) shows the subtitle alone.
            Text(
                if (copy.tierCount > 1) "${copy.subtitle} · ${copy.tier} / ${copy.tierCount}" else copy.subtitle,
                color = theme.muted.toColor(),
                fontSize = 12.5.sp,
            )
        }
    }
}

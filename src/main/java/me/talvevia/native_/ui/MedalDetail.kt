/*
 * Turns medal and seal state into display records and draws the detail dialogs for them.
 * medalDetailOf and sealDetailOf work out localized title, status and progress text once.
 * MedalDetailDialog and SealDetailDialog then render those records through the shared DetailCard
 * scrim and the DetailTexts title block. Only a medal below its top tier gets a progress bar.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MedalDef
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy

/** A tapped medal as the detail dialog shows it; [fraction] is the way to the next tier (1 at the top tier). */
data class MedalDetail(
    val def: MedalDef,
    val tier: Int,
    val title: String,
    val status: String,
    val progress: String?,
    val fraction: Float,
)

/**
 * tier counts the tiers already earned, and def.tiers holds their thresholds in order. Example
 * with tiers [10, 50, 100], tier 1 and value 30: next is 50, status is "earned · 1 / 3", progress
 * ends in " · 30 / 50", and fraction is 0.6. With tier 0, next is the first threshold and the
 * status is the not-earned text.
 */
fun medalDetailOf(def: MedalDef, tier: Int, value: Number, locale: AppLocale): MedalDetail {
    /**
     * At the top tier (tier 3 of 3 above), the index is past the end, so getOrNull gives null
     * instead of throwing. Progress becomes null and fraction becomes 1.
     */
    val next = def.tiers.getOrNull(tier)
    return MedalDetail(
        def = def,
        tier = tier,
        title = AppLocale.pick(def.zh, def.en, locale),
        status = if (tier > 0) SiteCopy.t("native.medalEarned", locale) + " · $tier / ${def.tiers.size}"
        else SiteCopy.t("native.medalNotEarned", locale),
        progress = next?.let { SiteCopy.f("native.nextTier", mapOf("n" to it.toString()), locale) + " · ${medalValueLabel(value)} / $it" },
        fraction = if (next == null) 1f else (value.toDouble() / next).toFloat().coerceIn(0f, 1f),
    )
}

/** A tapped book seal as the detail dialog shows it. */
data class SealDetail(val seal: MedalDef, val bookName: String, val earned: Boolean, val status: String)

/**
 * A seal has no progress; earned only chooses between the lit and dark status texts.
 */
fun sealDetailOf(seal: MedalDef, bookName: String, earned: Boolean, locale: AppLocale): SealDetail =
    SealDetail(seal, bookName, earned, SiteCopy.t(if (earned) "native.medalSealLit" else "native.medalSealDark", locale))

/**
 * The badge is lit once any tier is earned and is drawn in medal style (seal = false).
 */
@Composable
fun MedalDetailDialog(detail: MedalDetail, theme: Parchment, onDismiss: () -> Unit) {
    DetailCard(theme, onDismiss) {
        MedalIcon(detail.def, detail.tier > 0, false, 112.dp, theme)
        DetailTexts(detail.title, detail.status, theme)
        // progress is null at the top tier, so neither the bar nor its label is drawn.
        detail.progress?.let { progress ->
            Box(Modifier.fillMaxWidth().padding(top = 16.dp).height(5.dp).clip(CircleShape).background(theme.borderStrong.toColor())) {
                // The fill is a fraction of the track width, so 0.6 fills 60%. The circle clip
                // rounds both ends of the track and the fill.
                Box(Modifier.fillMaxWidth(detail.fraction).height(5.dp).clip(CircleShape).background(theme.accent.toColor()))
            }
            Text(progress, modifier = Modifier.padding(top = 8.dp), color = theme.muted.toColor(), fontSize = 13.sp)
        }
    }
}

/**
 * The same card as the medal dialog, with a seal-style badge and no progress.
 */
@Composable
fun SealDetailDialog(detail: SealDetail, theme: Parchment, onDismiss: () -> Unit) {
    DetailCard(theme, onDismiss) {
        MedalIcon(detail.seal, detail.earned, true, 112.dp, theme)
        DetailTexts(detail.bookName, detail.status, theme)
    }
}

/** Scrim with a centred card; a tap outside the card dismisses. */
@Composable
private fun DetailCard(theme: Parchment, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The scrim covers the whole screen, and a tap on it calls onDismiss.
    Box(
        Modifier.fillMaxSize().background(theme.modalBackdrop.toColor()).clickableNoRipple(onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        // The 28dp padding comes before the 360dp cap, which keeps a margin on narrow screens. The
        // empty click handler takes taps inside the card, so they do not reach the scrim's
        // onDismiss.
        Column(
            Modifier
                .padding(28.dp)
                .widthIn(max = 360.dp)
                .fillMaxWidth()
                .parchmentCard(18.dp, theme)
                .clickableNoRipple {}
                .padding(horizontal = 22.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content,
        )
    }
}

/**
 * Emits straight into the caller's Column. The spacer separates the texts from the icon above
 * them.
 */
@Composable
private fun DetailTexts(title: String, status: String, theme: Parchment) {
    Spacer(Modifier.height(14.dp))
    Text(title, color = theme.ink.toColor(), fontSize = 19.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    Text(status, modifier = Modifier.padding(top = 6.dp), color = theme.muted.toColor(), fontSize = 14.sp, textAlign = TextAlign.Center)
}

/*
 * Draws the round badge for medals and book seals, and the grid cell built around it. MedalIcon
 * paints a disc, an outer ring and, for medals only, a dashed inner ring on a Canvas, then centres
 * a short label taken from the def's name. MedalCell stacks that badge over the name and either
 * the tier or the progress towards the first tier. medalValueLabel formats the numbers shown here
 * and in MedalDetail.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MedalDef
import me.talvevia.native_.data.Parchment

/** A round badge for a medal or (with [seal]) a book seal; lit in the accent when [earned], faint otherwise. */
@Composable
fun MedalIcon(def: MedalDef, earned: Boolean, seal: Boolean, size: Dp, theme: Parchment) {
    // Each layer is drawn in accent when earned, or in faint at lower alpha when not.
    val accent = theme.accent.toColor()
    val faint = theme.faint.toColor()
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(size)) {
            // Half the smaller side, so the circles fit even if the canvas is not square.
            val r = this.size.minDimension / 2
            // An earned disc fades from 34% accent at the centre to 10% at the edge. An unearned
            // disc is a flat 10% faint fill.
            if (earned) drawCircle(Brush.radialGradient(listOf(accent.copy(alpha = 0.34f), accent.copy(alpha = 0.1f))), r)
            else drawCircle(faint.copy(alpha = 0.1f), r)
            val ring = 1.5.dp.toPx()
            // The radius is pulled in by the stroke width, so the ring, which is centred on its
            // path, stays inside the canvas.
            drawCircle(if (earned) accent else faint.copy(alpha = 0.5f), r - ring, style = Stroke(ring))
            // Medals carry a dashed inner ring; seals stay plain.
            if (!seal) drawCircle(
                if (earned) accent.copy(alpha = 0.6f) else faint.copy(alpha = 0.35f), r * 0.74f,
                style = Stroke(1.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx()))),
            )
        }
        // A seal shows the first Chinese character or the first three English letters, and a medal
        // shows one character of either. This call uses the two-argument pick, not the locale
        // passed to MedalCell. The size is 28% of the badge, so 64dp gives 17.92sp and 112dp gives
        // 31.36sp.
        Text(
            if (seal) AppLocale.pick(def.zh.take(1), def.en.take(3)) else AppLocale.pick(def.zh.take(1), def.en.take(1)),
            color = if (earned) accent else faint,
            fontSize = (size.value * 0.28f).sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/** One medal of the grid: badge, name and tier (or progress to the first tier); tap opens the detail. */
@Composable
fun MedalCell(def: MedalDef, tier: Int, value: Number, locale: AppLocale, parchment: Parchment, onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clickableNoRipple(onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // In the grid the badge always uses medal style and is lit once any tier is earned.
        MedalIcon(def, tier > 0, false, 64.dp, parchment)
        Text(
            AppLocale.pick(def.zh, def.en, locale),
            color = if (tier > 0) parchment.ink.toColor() else parchment.faint.toColor(),
            fontSize = 12.5.sp,
            fontWeight = if (tier > 0) FontWeight.SemiBold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
        // Earned shows tier over tier count, such as "2 / 3". Unearned shows the value over the
        // first threshold, such as "3.5 / 10" or "3 / 10" for 3.0, since ".0" is dropped.
        // tiers.first() throws if a def has no tiers.
        Text(
            if (tier > 0) "$tier / ${def.tiers.size}" else "${medalValueLabel(value)} / ${def.tiers.first()}",
            color = parchment.muted.toColor(),
            fontSize = 11.sp,
        )
    }
}

/** Whole counts as they are; hours with one decimal. */
internal fun medalValueLabel(value: Number): String =
    if (value is Double || value is Float) "%.1f".format(value.toDouble()).removeSuffix(".0") else value.toString()

/*
 * Draws the floating bar used in highlight mode, plus a helper that turns palette hex strings into
 * Compose colours through android.graphics.Color.parseColor, which throws IllegalArgumentException
 * on text it cannot parse. HighlightBar holds no state of its own. The selected colour and erase
 * mode come in as parameters, and every choice goes back out through onPickColor, onToggleErase or
 * onDone. The caller therefore owns the state and decides how picking a colour interacts with
 * erasing. The swatches come from VerseHighlightRules.PALETTE in that list's order.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.VerseHighlightRules

/** A palette entry such as "#FFB103" as a colour. */
fun String.hexColor(): Color = Color(android.graphics.Color.parseColor(this))

/** Highlight mode's bar: the palette, the eraser and done. Picking a colour leaves erase mode to the caller. */
@Composable
fun HighlightBar(
    locale: AppLocale,
    selectedColor: String,
    eraseMode: Boolean,
    onPickColor: (String) -> Unit,
    onToggleErase: () -> Unit,
    onDone: () -> Unit,
    theme: Parchment = LocalParchment.current,
) {
    // Computed once and shared by the active swatch border and the erase label.
    val ink = theme.ink.toColor()
    // The full-size box with bottom-centre alignment seats the card above the navigation bar, 96dp
    // up from the bottom, with 14dp side margins.
    Box(
        Modifier.fillMaxSize().navigationBarsPadding().padding(start = 14.dp, end = 14.dp, bottom = 96.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Clip, background and border use the same 20dp rounded shape so the corners match. The
        // empty click handler takes taps on the card itself.
        Column(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(theme.surfaceSolid.toColor())
                .border(1.dp, theme.borderStrong.toColor(), RoundedCornerShape(20.dp))
                .clickableNoRipple {}
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(SiteCopy.t("native.highlightHint", locale), color = theme.muted.toColor(), fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // The colour match ignores case, so "#ffb103" counts as "#FFB103". While erasing,
                // no swatch is marked active, even though selectedColor is still passed in.
                VerseHighlightRules.PALETTE.forEach { color ->
                    val active = !eraseMode && selectedColor.equals(color, true)
                    // The active swatch gets a 2.2dp ink border. The others get a 0.8dp black
                    // outline at 16% alpha so pale colours stay visible.
                    Box(
                        Modifier.size(28.dp).clip(CircleShape).background(color.hexColor())
                            .border(if (active) 2.2.dp else 0.8.dp, if (active) ink else Color.Black.copy(alpha = 0.16f), CircleShape)
                            .clickableNoRipple { onPickColor(color) },
                    )
                }
                // This weighted empty box takes the spare width of the row, pushing the erase and
                // done labels to its right end.
                Box(Modifier.weight(1f))
                // The tinted background shows only while eraseMode is true. The bar only reports
                // the tap, and the caller flips the mode.
                Text(
                    SiteCopy.t("native.highlightErase", locale),
                    Modifier.clip(RoundedCornerShape(14.dp))
                        .background(if (eraseMode) Color(0x2EFFB101) else Color.Transparent)
                        .clickableNoRipple(onToggleErase)
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    color = ink,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Done is set apart in the accentOt colour and only calls onDone.
                Text(
                    SiteCopy.t("native.done", locale),
                    Modifier.clickableNoRipple(onDone).padding(horizontal = 6.dp, vertical = 6.dp),
                    color = theme.accentOt.toColor(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/*
 * Draws a bottom sheet that asks the user to confirm or cancel. ConfirmSheet fills a ScrimSheet
 * with a title, a message and two equal buttons. ScrimSheet draws a dimmed full-screen backdrop
 * and pins a parchment card to its bottom edge. The backdrop's click handler calls onDismiss,
 * while an empty click handler on the card swallows taps so they never reach the backdrop.
 * ConfirmSheet passes onCancel as that dismiss handler, so a tap on the backdrop and a tap on the
 * cancel button run the same callback.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.Parchment

/** A confirm-or-cancel sheet; a tap on the dimmed backdrop cancels. */
@Composable
fun ConfirmSheet(
    title: String,
    message: String,
    confirmLabel: String,
    cancelLabel: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    theme: Parchment = LocalParchment.current,
) {
    // Because onCancel is also the scrim's dismiss handler, the caller cannot tell a backdrop tap
    // from a cancel press, and needs no separate path for either.
    ScrimSheet(onCancel, theme, PaddingValues(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(title, color = theme.ink.toColor(), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Text(message, color = theme.muted.toColor(), fontSize = 14.sp)
        // Cancel sits on the start side and confirm on the end side; each button takes weight 1f,
        // so they split whatever width is left after the 10dp gap.
        Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            SheetButton(cancelLabel, theme.ink.toColor().copy(alpha = 0.08f), theme.ink.toColor(), onCancel)
            // The confirm button uses fixed colours instead of theme colours, so it looks the same
            // under every Parchment theme.
            SheetButton(confirmLabel, Color(0xFFA63D33), Color.White, onConfirm)
        }
    }
}

@Composable
private fun RowScope.SheetButton(label: String, bg: Color, fg: Color, onClick: () -> Unit) {
    // weight(1f) is why this is a RowScope extension. clip comes before background so the fill is
    // rounded, and clickableNoRipple comes before padding so the 12dp vertical padding is part of
    // the tap area.
    Text(
        label,
        Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(bg).clickableNoRipple(onClick).padding(vertical = 12.dp),
        color = fg,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
}

/**
 * A parchment card pinned to the bottom over the modal scrim: a tap on the scrim calls [onDismiss],
 * taps on the card stay on it. [heightFraction] sets the card's share of the screen height.
 */
@Composable
fun ScrimSheet(
    onDismiss: () -> Unit,
    theme: Parchment,
    padding: PaddingValues,
    heightFraction: Float? = null,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit,
) {
    // BottomCenter pins the card to the bottom. Any tap the card does not consume lands on this
    // full-screen box and dismisses the sheet.
    Box(
        Modifier.fillMaxSize().background(theme.modalBackdrop.toColor()).clickableNoRipple(onDismiss),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The fraction is applied before navigationBarsPadding, so the inset is taken out of it.
        // With heightFraction 0.6 the card and its nav-bar inset together fill 60% of the height;
        // with null the card wraps its content. The inset sits outside parchmentCard, which lifts
        // the card above the navigation bar, and the empty clickableNoRipple keeps card taps from
        // dismissing.
        Column(
            Modifier.fillMaxWidth()
                .then(if (heightFraction != null) Modifier.fillMaxHeight(heightFraction) else Modifier)
                .navigationBarsPadding()
                .parchmentCard(16.dp, theme)
                .clickableNoRipple {}
                .padding(padding),
            verticalArrangement = verticalArrangement,
            content = content,
        )
    }
}

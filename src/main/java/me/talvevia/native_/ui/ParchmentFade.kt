package me.talvevia.native_.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Heights of the bands at the top and bottom of a list that fade into the parchment. */
enum class ParchmentFadePreset(val top: Dp, val bottom: Dp) {
    /** A screen list that scrolls under the status bar and the floating tab bar. */
    TABBAR(24.dp, 96.dp),
}

/** Fades the content's top and bottom edges out, as [preset] sets. */
fun Modifier.parchmentFade(preset: ParchmentFadePreset): Modifier =
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent { parchmentFadeDraw(preset, this) }

/** Draws the content, then keeps it only as far as a transparent-to-opaque mask at each edge. */
fun parchmentFadeDraw(preset: ParchmentFadePreset, scope: ContentDrawScope) = with(scope) {
    drawContent()
    if (size.height <= 0f) return@with
    val top = (preset.top.toPx() / size.height).coerceIn(0f, 0.5f)
    val bottom = (preset.bottom.toPx() / size.height).coerceIn(0f, 0.5f)
    drawRect(
        Brush.verticalGradient(0f to Color.Transparent, top to Color.Black, 1f - bottom to Color.Black, 1f to Color.Transparent),
        blendMode = BlendMode.DstIn,
    )
}

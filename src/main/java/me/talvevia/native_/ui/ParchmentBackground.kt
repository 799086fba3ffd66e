package me.talvevia.native_.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.composed
import me.talvevia.native_.data.Parchment

/**
 * Parchment canvas behind a screen. The **base** is always the flat parchment canvas color. On
 * top of it the photographic `parchment.jpg` texture is painted, at full [alpha] on light
 * parchments and at a faint fraction of it on the dark parchment.
 */
@Composable
fun ParchmentBackground(
    modifier: Modifier = Modifier,
    /** The parchment to paint; defaults to [LocalParchment]. */
    parchment: Parchment = LocalParchment.current,
    /** Photographic-texture overlay opacity (scaled down further on the dark parchment). */
    alpha: Float = 1f,
    fillMaxSize: Boolean = true,
) {
    val texture = rememberAssetImage("parchment.jpg")
    val baseModifier = if (fillMaxSize) modifier.fillMaxSize() else modifier

    Box(
        modifier = baseModifier.background(parchment.canvas.toColor(), RectangleShape),
        contentAlignment = Alignment.TopStart,
    ) {
        // On the dark parchment only a faint trace of the texture is drawn.
        if (texture != null) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                drawImage(
                    image = texture,
                    dstSize = IntSize(size.width.toInt(), size.height.toInt()),
                    alpha = alpha * (if (parchment == Parchment.dark) 0.07f else 1f),
                )
            }
        }
    }
}

/**
 * A surface that wears the parchment texture as its background, clipped to a rounded shape
 * with a hairline border.
 */
fun Modifier.parchmentCard(cornerRadius: Dp, theme: Parchment? = null): Modifier = this.composed {
    val parchment = theme ?: LocalParchment.current
    val texture = rememberAssetImage("parchment.jpg")
    val shape = RoundedCornerShape(cornerRadius)
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // For example, 400dp at density 2.5 gives 1000px.
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
    // The clip comes before drawBehind so the screen-sized texture and canvas fill are cut to the
    // rounded card shape.
    clip(shape)
        .drawBehind {
            // The texture is sized to the full screen rather than to the card's bounds.
            drawRect(parchment.canvas.toColor())
            // When the texture is null, only the flat canvas color shows.
            if (texture != null) {
                // The texture is drawn from the card's top-left corner at screen scale, so a card
                // shows the same texture scale as a full-screen background rather than a shrunken
                // copy.
                drawImage(
                    image = texture,
                    dstSize = IntSize(screenWidthPx.toInt(), screenHeightPx.toInt()),
                    alpha = if (parchment == Parchment.dark) 0.07f else 1f,
                )
            }
        }
        .border(0.5.dp, parchment.border.toColor(), shape)
}

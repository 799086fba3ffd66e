/*
 * Paints the music page's full-screen backdrop: a vertical wash from the album's tint to
 * near-black, with a radial glow centred near the top. While music plays, a 6-second linear phase
 * sweeps 0 to 1 and back; easeSilk reshapes it, and the result sets the glow's alpha and radius.
 * When paused, the phase holds at 0, so the glow stays still.
 */
package me.talvevia.native_.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import me.talvevia.native_.data.MusicVisuals

/** The music page backdrop: the album's colour wash with a glow that breathes while music plays. */
@Composable
fun MusicAlbumStage(album: String, playing: Boolean) {
    // Albums not listed here, such as "专注工作", get the green default.
    val tint = when (album) {
        "安静" -> Color(0xFF3C5A74)
        "下午茶" -> Color(0xFF8A5A2E)
        "赞美诗" -> Color(0xFF7A6130)
        "钢琴" -> Color(0xFF4A4A5E)
        "睡眠" -> Color(0xFF232B4E)
        else -> Color(0xFF2F5E4E)
    }
    val visuals = remember { MusicVisuals() }
    // The transition only exists while playing, so resuming playback restarts the sweep from 0.
    val phase = if (playing) {
        rememberInfiniteTransition(label = "stage").animateFloat(
            0f, 1f, infiniteRepeatable(tween(6000, easing = LinearEasing), RepeatMode.Reverse), label = "glow",
        ).value
    } else {
        0f
    }
    val glow = visuals.easeSilk(phase.toDouble()).toFloat()
    Canvas(Modifier.fillMaxSize()) {
        drawRect(Brush.verticalGradient(0f to tint.copy(alpha = 0.55f), 0.7f to Color(0xFF0A0908)))
        // A glow of 1 gives alpha 0.60 and radius 0.7 × width; a glow of 0 gives alpha 0.35 and
        // radius 0.6 × width.
        drawCircle(
            Brush.radialGradient(
                listOf(tint.copy(alpha = 0.35f + 0.25f * glow), Color.Transparent),
                center = Offset(size.width / 2, size.height * 0.24f),
                radius = size.width * (0.6f + 0.1f * glow),
            ),
            radius = size.width * (0.6f + 0.1f * glow),
            center = Offset(size.width / 2, size.height * 0.24f),
        )
    }
}

package me.talvevia.native_.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.LoopMode
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Brand
import me.talvevia.native_.data.Parchment

/**
 * Renders the playback controls for a ChapterAudioPlayer: a hairline divider, optional error and
 * first-time-setup notices, a seekable progress row with elapsed and total labels, and a button
 * row. Every value shown is read from audio on each recomposition. The available flag dims the
 * skip and play controls and blocks their clicks, but the rate and loop buttons work regardless.
 * Callers may replace the play toggle with onToggle and swap the left search button for a
 * skip-back button by passing onSkipPrev.
 */
@Composable
fun PlaybackDock(
    audio: ChapterAudioPlayer,
    available: Boolean,
    modifier: Modifier = Modifier,
    theme: Parchment = LocalParchment.current,
    onSearch: () -> Unit = {},
    onSkipNext: () -> Unit = {},
    onSkipPrev: (() -> Unit)? = null,
    onToggle: (() -> Unit)? = null,
) {
    val elapsedLabel = ChapterAudioPlayer.timeLabel(audio.currentTime)
    // When duration is zero or negative the length is unknown, so a fixed placeholder label is
    // shown instead of formatting a meaningless time.
    val totalLabel = if (audio.duration > 0) ChapterAudioPlayer.timeLabel(audio.duration) else "\u2014:\u2014"
    // The ink color is reused for the primary icons, the rate image tint and the idle play button
    // background.
    val xl = theme.ink.toColor()
    val baseDensity = LocalDensity.current
    // The system font scale is capped so the dock's text and label widths cannot grow past a fixed
    // limit: a scale of 1.3 becomes 1.15, while 0.9 stays 0.9. Pixel density is passed through
    // unchanged, so only sp-based sizes are affected.
    val cappedScale = minOf(baseDensity.fontScale, 1.15f)
    CompositionLocalProvider(
        LocalDensity provides Density(density = baseDensity.density, fontScale = cappedScale),
    ) {
        val muted = theme.muted.toColor()
        // Null while no drag is active. While it is set, it overrides the player's progress so the
        // bar follows the finger, and the actual seek waits until the drag ends.
        var dragFraction by remember { mutableStateOf<Float?>(null) }
        // Kept in sync by onSizeChanged. It stays 0 until the track is first laid out, and seekTo
        // ignores input while it is 0.
        var trackWidthPx by remember { mutableStateOf(0f) }

        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A full-width 0.5dp line in the theme's border color separates the dock from the
            // content above it.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(theme.border.toColor()),
            )

            Column(
                Modifier.padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 2.dp),
            ) {
                // Any player error is shown as a single line in the divineSpeech color, above the
                // progress row.
                audio.errorMessage?.let { err ->
                    Text(
                        text = err,
                        color = theme.divineSpeech.toColor(),
                        fontSize = 11.sp,
                        maxLines = 1,
                    )
                }
                // A localized notice appears while the player reports first-time data preparation.
                // Any locale other than the two matched falls through to the else text.
                if (audio.isPreparingFirstTimeData) {
                    Text(
                        when (AppLocale.current) {
                            AppLocale.EN -> "First-time setup: preparing audio data…"
                            AppLocale.ZH_TW -> "首次準備資料中…"
                            else -> "首次准备资料中…"
                        },
                        fontSize = 11.sp,
                        color = muted,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 2.dp),
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }

                Row(
                    Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 23.dp)
                        .padding(horizontal = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = elapsedLabel,
                        modifier = Modifier.widthIn(min = (36f * LocalDensity.current.fontScale).dp),
                        color = muted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                    )

                    // Example: progress 0.4 fills 40% of the track. Out-of-range progress such as
                    // 1.2 is clamped to a full bar.
                    val fill = dragFraction ?: audio.progress.toFloat().coerceIn(0f, 1f)
                    Box(
                        Modifier
                            .weight(1f)
                            .height(44.dp)
                            .onSizeChanged { trackWidthPx = it.width.toFloat() }
                            .pointerInput(Unit) {
                                // A drag start or move stores the touch x divided by the track
                                // width, clamped to 0 to 1. On drag end that fraction is turned
                                // back into pixels and seekTo divides it again, so a 300px track
                                // released at 0.5 gives x = 150 and seeks to half the duration. A
                                // cancelled drag clears the preview without seeking.
                                detectHorizontalDragGestures(
                                    onDragStart = { o -> dragFraction = (o.x / size.width).coerceIn(0f, 1f) },
                                    onDragEnd = {
                                        dragFraction?.let { fr -> seekTo(audio, trackWidthPx, fr * trackWidthPx) }
                                        dragFraction = null
                                    },
                                    onDragCancel = { dragFraction = null },
                                    onHorizontalDrag = { ch, _ ->
                                        dragFraction = (ch.position.x / size.width).coerceIn(0f, 1f)
                                    },
                                )
                            }
                            .pointerInput(Unit) {
                                // Taps are handled in their own pointerInput, so a plain tap seeks
                                // right away at the tapped x, with no drag preview.
                                detectTapGestures { o -> seekTo(audio, trackWidthPx, o.x) }
                            },
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The track background color depends on whether the theme is the dark
                        // Parchment. The progress fill sits inside it and is cut to the same
                        // rounded shape.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(3.dp)
                                .clip(CircleShape)
                                .background(
                                    if (theme == Parchment.dark) Color(0x47EDE2CF) else Color(0x385C4030),
                                ),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Box(
                                Modifier
                                    .fillMaxWidth(fill)
                                    .height(3.dp)
                                    .clip(CircleShape)
                                    .background(Brand.logo.toColor()),
                            )
                        }
                    }

                    Text(
                        text = totalLabel,
                        modifier = Modifier.widthIn(min = (36f * LocalDensity.current.fontScale).dp),
                        color = muted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.End,
                    )
                }

                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, end = 4.dp, top = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // With a skip-back handler, the left slot shows a skip glyph that is dimmed
                    // and click-blocked when unavailable. Without one, it shows a search glyph
                    // that is always enabled and calls onSearch.
                    if (onSkipPrev != null) {
                        GlyphBox(
                            size = 48.dp,
                            iconSize = 36.dp,
                            name = "\ue045",
                            tint = xl.copy(alpha = if (available) 1f else 0.35f),
                            onClick = { if (available) onSkipPrev() },
                        )
                    } else {
                        GlyphBox(
                            size = 48.dp,
                            iconSize = 24.dp,
                            name = "\ue8b6",
                            tint = xl,
                            onClick = onSearch,
                        )
                    }

                    // This spacer and the one after the center group have equal weights, which
                    // keeps the rate, play and loop group centered between the side buttons.
                    Spacer(Modifier.weight(1f))

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(28.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The rate button is never gated by available. Each tap calls cycleRate,
                        // and the new rate shows up through audio.rate on recomposition.
                        Box(
                            Modifier
                                .defaultMinSize(minWidth = 56.dp, minHeight = 48.dp)
                                .clickableNoRipple { audio.cycleRate() },
                            contentAlignment = Alignment.Center,
                        ) {
                            SpeedRateImage(rate = audio.rate, ink = xl)
                        }

                        // The background switches between the brand color and ink depending on
                        // isPlaying. The whole button is dimmed when unavailable, and clicks then
                        // do nothing. Otherwise a caller-supplied onToggle takes priority over
                        // audio.toggle().
                        Box(
                            Modifier
                                .size(64.dp)
                                .clip(CircleShape)
                                .background(
                                    if (audio.isPlaying) Brand.logo.toColor()
                                    else xl,
                                )
                                .alpha(if (available) 1f else 0.35f)
                                .clickableNoRipple {
                                    if (available) {
                                        if (onToggle != null) onToggle() else audio.toggle()
                                    }
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            val playIcon = if (audio.isPlaying) "\ue034" else "\ue037"
                            // The tint is chosen to contrast with the background picked above: ink
                            // on the brand color while playing, and the theme's solid surface
                            // color on ink when idle.
                            val tint = if (audio.isPlaying) xl
                            else theme.surfaceSolid.toColor()
                            // The spinner replaces the icon only when the player is loading and
                            // also wants playback. Loading without a pending play keeps the normal
                            // icon.
                            if (audio.isLoading && audio.wantsPlayback) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(24.dp),
                                    color = tint,
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                MaterialIcon(
                                    name = playIcon,
                                    size = 34.dp,
                                    tint = tint,
                                    modifier = Modifier.offset(x = 0.dp),
                                )
                            }
                        }

                        // The loop button gets a faint circular fill, and its glyph switches from
                        // muted to ink, whenever the loop mode is anything other than FORWARD.
                        // Taps cycle the mode.
                        Box(
                            Modifier
                                .size(44.dp)
                                .clip(CircleShape)
                                .background(
                                    if (audio.loopMode != LoopMode.FORWARD) {
                                        if (theme == Parchment.dark) {
                                            Color(0x2EEDE2CF)
                                        } else {
                                            Color(0x1A5C4030)
                                        }
                                    } else Color.Transparent,
                                )
                                .clickableNoRipple { audio.cycleLoop() },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The badge comes from the loop mode. A null badge draws only the
                            // arrows.
                            RepeatGlyph(
                                badge = audio.loopMode.badge,
                                color = if (audio.loopMode != LoopMode.FORWARD) xl else muted,
                                size = 24.dp,
                            )
                        }
                    }

                    Spacer(Modifier.weight(1f))

                    // The tint of this glyph is never dimmed, so the wrapper Box applies the
                    // unavailable alpha instead. The click is also gated on available.
                    Box(
                        Modifier.alpha(if (available) 1f else 0.35f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        GlyphBox(
                            size = 48.dp,
                            iconSize = 36.dp,
                            name = "\ue044",
                            tint = xl,
                            onClick = { if (available) onSkipNext() },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Gives an icon a fixed square touch target that is larger than the icon itself, centers the icon
 * in it and adds a ripple-free click.
 */
@Composable
private fun GlyphBox(
    size: Dp,
    iconSize: Dp,
    name: String,
    tint: Color,
    onClick: () -> Unit,
) {
    Box(
        Modifier
            .size(size)
            .clickableNoRipple(onClick),
        contentAlignment = Alignment.Center,
    ) {
        MaterialIcon(name = name, size = iconSize, tint = tint)
    }
}

/**
 * Strokes a repeat symbol on a 24-unit grid scaled to the requested size, with an optional
 * centered badge. The stroke scale comes from the canvas pixel width, while s comes from the dp
 * value and is used for text. Example: size 36dp gives s = 1.5, a 12sp badge and a 0.45dp downward
 * offset.
 */
@Composable
fun RepeatGlyph(badge: String?, color: Color, size: Dp = 24.dp) {
    val baseW = 24f
    val s = size.value / baseW
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.size(size)) {
            val scale = this.size.width / baseW
            // Two open strokes, each ending in a quarter-curve toward the middle, plus two
            // three-point chevrons at opposite corners. moveTo starts each piece separately so
            // they are not joined.
            val path = Path().apply {
                moveTo(7f * scale, 7f * scale)
                lineTo(15f * scale, 7f * scale)
                cubicTo(17.21f * scale, 7f * scale, 19f * scale, 8.79f * scale, 19f * scale, 11f * scale)
                lineTo(19f * scale, 12f * scale)
                moveTo(17f * scale, 17f * scale)
                lineTo(9f * scale, 17f * scale)
                cubicTo(6.79f * scale, 17f * scale, 5f * scale, 15.21f * scale, 5f * scale, 13f * scale)
                lineTo(5f * scale, 12f * scale)
                moveTo(7f * scale, 4f * scale)
                lineTo(4f * scale, 7f * scale)
                lineTo(7f * scale, 10f * scale)
                moveTo(17f * scale, 20f * scale)
                lineTo(20f * scale, 17f * scale)
                lineTo(17f * scale, 14f * scale)
            }
            // The stroke width is 1.6 grid units, so it scales with the glyph. Round caps and
            // joins soften the chevron tips.
            drawPath(
                path = path,
                color = color,
                style = Stroke(
                    width = 1.6f * scale,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
            )
        }
        if (badge != null) {
            Text(
                text = badge,
                color = color,
                fontSize = (8f * s).sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.offset(y = (s * 0.3f).dp),
            )
        }
    }
}

@Composable
fun SpeedRateImage(rate: Double, ink: Color) {
    // The rate is rounded to hundredths to pick an image suffix: 1.25 gives 125 and "125", and 1.5
    // gives 150 and "15". Any rate not in the table, such as 1.0 or 1.1, falls back to "1".
    val suffix = when (Math.round(rate * 100).toInt()) {
        75 -> "075"; 125 -> "125"; 150 -> "15"; 175 -> "175"; 200 -> "2"
        else -> "1"
    }
    val context = LocalContext.current
    // Keyed on the suffix, so the asset is decoded once per distinct suffix rather than on every
    // recomposition.
    val bitmap = remember(suffix) {
        // A missing or unreadable asset is caught by runCatching and becomes null, which selects
        // the text fallback below. The use block closes the stream in both cases.
        runCatching {
            context.assets.open("images/scripture-speed-$suffix.png").use { BitmapFactory.decodeStream(it) }
        }.getOrNull()?.asImageBitmap()
    }
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = Modifier.size(width = 56.dp, height = 22.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(ink),
        )
    } else {
        // In the text fallback, suffix "1" shows "1x", and any other matched rate shows the raw
        // Double, for example 1.5 shows "1.5x".
        Text(
            text = if (suffix == "1") "1x" else "${rate}x",
            color = ink,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Converts a horizontal pixel position into a fraction of the track and seeks to that share of the
 * duration. Both the tap handler and the end of a drag use it.
 */
private fun seekTo(player: ChapterAudioPlayer, trackWidthPx: Float, x: Float) {
    // Does nothing while the duration is unknown or the track has not been measured. This also
    // prevents a division by zero on the width.
    if (player.duration > 0 && trackWidthPx > 0f) {
        // Example: a duration of 120, a width of 300 and x = 75 give 0.25, so the player seeks to
        // 30. An x past either end is clamped to 0 or 1.
        val f = (x / trackWidthPx).coerceIn(0f, 1f)
        player.seekTo(player.duration * f.toDouble())
    }
}

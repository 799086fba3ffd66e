/*
 * Shows devotional audio controls in two places, both driven by one shared DevotionalPlayer.
 * DevotionalAudioBar belongs to a single day and compares the player's currentKey with that day's
 * md to decide whether the player's position, duration and loading flag apply to it.
 * DevotionalDock always shows whatever is loaded, so it passes the player's values through as they
 * are. Both use the same private play button and progress bar. The progress bar keeps its measured
 * width and an optional drag fraction in local state, which the tap and drag gesture handlers
 * share, and every seek goes through the onSeek the caller supplies.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.DevotionalDay
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.SolidJoys

/** Play/pause of [day]'s audio and its progress bar (tap seeks, drag previews then seeks on release). */
@Composable
fun DevotionalAudioBar(day: DevotionalDay, player: DevotionalPlayer, theme: Parchment) {
    // current is true only while the player holds this day's key. Every player value below is used
    // only when current; otherwise the bar falls back to the day's own data.
    val current = player.currentKey == day.md
    val playingThis = current && player.isPlaying
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 2.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner shows only while this day is loading. Further down, onSeek checks currentKey
        // again when it runs, because another day may have started between composition and the
        // gesture, and a seek must not move that other day's audio.
        DevotionalPlayButton(playingThis, current && player.isLoading, theme, PlayToggleAction({}, day, playingThis, player))
        // Another day's item keeps its own position; this bar shows the day's length until it plays.
        DevotionalProgress(
            positionMs = if (current) player.positionMs else 0L,
            durationMs = if (current && player.durationMs > 0) player.durationMs else (day.audioSec ?: 0) * 1000L,
            theme = theme,
            onSeek = { if (player.currentKey == day.md) player.seekTo(it) },
        )
    }
}

/** The mini player for the devotional that is loaded in [player]; close is left to [onClose]. */
@Composable
fun DevotionalDock(player: DevotionalPlayer, theme: Parchment, onClose: () -> Unit) {
    // With no key loaded the dock returns early and draws nothing.
    val key = player.currentKey ?: return
    // day can be null when the key does not resolve. The title then falls back to a fixed label,
    // and toggle is given an empty audio string.
    val day = SolidJoys.day(SolidJoys.dateForKey(key))
    Column(Modifier.fillMaxWidth()) {
        // A 0.5dp hairline in the theme's border colour separates the dock from the content above
        // it.
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(theme.border.toColor()))
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 6.dp, end = 10.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DevotionalPlayButton(player.isPlaying, player.isLoading, theme) { player.toggle(day?.audio.orEmpty(), key) }
            Column(Modifier.weight(1f)) {
                Text(
                    day?.let { zh(it.dateLabel) + " · " + it.title } ?: zh("每日灵修"),
                    color = theme.ink.toColor(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // This Row supplies the RowScope that DevotionalProgress needs, since it is a
                // RowScope extension using weight.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // No currentKey check is needed here: the dock always shows the loaded item,
                    // so seekTo is passed directly.
                    DevotionalProgress(player.positionMs, player.durationMs, theme, player::seekTo)
                }
            }
            // The close control is a 36dp tap box. The dock itself does nothing to the player; all
            // of that is left to onClose.
            Box(Modifier.size(36.dp).clickableNoRipple(onClose), contentAlignment = Alignment.Center) {
                MaterialIcon("\ue5cd", 20f, theme.muted.toColor())
            }
        }
    }
}

@Composable
private fun DevotionalPlayButton(playing: Boolean, loading: Boolean, theme: Parchment, onClick: () -> Unit) {
    // Playing fills the circle with the accent colour and uses a light foreground; paused uses a
    // 14% accent tint with an accent foreground.
    val accent = theme.accent.toColor()
    val onAccent = Color(0xFFFFFBF4)
    Box(
        Modifier.size(40.dp).clip(CircleShape).background(if (playing) accent else accent.copy(alpha = 0.14f)).clickableNoRipple(onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Loading takes priority over the play and pause icons, and the spinner uses the same
        // contrast colour the icon would have used.
        if (loading) CircularProgressIndicator(Modifier.size(18.dp), color = if (playing) onAccent else accent, strokeWidth = 2.dp)
        else MaterialIcon(if (playing) "\ue1b8" else "\ue037", 20.dp, if (playing) onAccent else accent)
    }
}

@Composable
private fun RowScope.DevotionalProgress(positionMs: Long, durationMs: Long, theme: Parchment, onSeek: (Long) -> Unit) {
    // widthPx holds the track's measured width in pixels, which the gesture handlers need to turn
    // a touch x into a fraction. drag holds the preview fraction while a drag is in progress and
    // is null otherwise.
    val widthPx = remember { mutableStateOf(0f) }
    val drag = remember { mutableStateOf<Float?>(null) }
    // The pointerInput blocks restart only when durationMs changes. rememberUpdatedState lets them
    // call the latest onSeek anyway, without restarting.
    val seek by rememberUpdatedState(onSeek)
    // A drag preview overrides playback progress. For example, position 45000 and duration 180000
    // give 0.25. A duration of 0 gives 0 instead of dividing by zero, and coerceIn caps a position
    // past the end at 1.
    val fraction = drag.value ?: if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    val muted = theme.muted.toColor()
    Column(Modifier.weight(1f)) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(26.dp)
                .onSizeChanged { widthPx.value = it.width.toFloat() }
                .pointerInput(durationMs) { devotionalProgressTap({ seek(it) }, durationMs, widthPx) }
                .pointerInput(durationMs) { devotionalProgressDrag(widthPx, drag, { seek(it) }, durationMs) },
            contentAlignment = Alignment.CenterStart,
        ) {
            Box(Modifier.fillMaxWidth().height(3.dp).clip(CircleShape).background(theme.borderStrong.toColor())) {
                Box(Modifier.fillMaxWidth(fraction).height(3.dp).clip(CircleShape).background(theme.accent.toColor()))
            }
        }
        Row(Modifier.fillMaxWidth()) {
            // During a drag the left label follows the finger: a fraction of 0.5 over 180000 ms
            // shows 90000 ms, which is passed to timeLabel as 90.0 seconds.
            val shownMs = drag.value?.let { (it * durationMs).toLong() } ?: positionMs
            Text(ChapterAudioPlayer.timeLabel(shownMs / 1000.0), color = muted, fontSize = 11.sp)
            Spacer(Modifier.weight(1f))
            // An unknown duration shows a dash placeholder instead of a zero length.
            Text(if (durationMs > 0) ChapterAudioPlayer.timeLabel(durationMs / 1000.0) else "\u2014:\u2014", color = muted, fontSize = 11.sp)
        }
    }
}

/*
 * Builds the music player screen: a dark full-screen box holding the album stage, a tap zone over
 * the top 42% that toggles playback, and a top bar and player panel that fade in and out together.
 * Each touch bumps a counter, which restarts the effect that shows the controls and, in sleep
 * mode, hides them after five seconds. Each visibility change is passed to onChromeHidden, and
 * leaving the screen passes false.
 */
package me.talvevia.native_.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import me.talvevia.native_.audio.MusicPlayer

/**
 * Only when active does the circle get a faint white fill and the glyph turn fully white;
 * showCount adds a "1" badge to the repeat glyph.
 */
@Composable
internal fun LoopButton(showCount: Boolean, active: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(if (active) Color(0x24FFFFFF) else Color.Transparent)
            .clickableNoRipple(onClick),
        contentAlignment = Alignment.Center,
    ) {
        RepeatGlyph(
            badge = if (showCount) "1" else null,
            color = if (active) Color.White else Color(0x7AFFFFFF),
            size = 24.dp,
        )
    }
}

@Composable
fun MusicScreen(
    player: MusicPlayer,
    onBackHome: () -> Unit,
    sleepAutoHide: Boolean = false,
    onExpand: () -> Unit = {},
    onChromeHidden: (Boolean) -> Unit = {},
) {
    // Starts null and is handed as the same state object to MusicPlayerPanel, so its value
    // survives recomposition.
    val dragFrac = remember { mutableStateOf<Float?>(null) }
    var uiVisible by remember { mutableStateOf(true) }
    var touchTick by remember { mutableIntStateOf(0) }
    // Sleep mode needs that exact album name, playing audio and a loaded track. Pausing or
    // changing the album ends it, which relaunches the effect below and shows the controls again.
    val sleepMode = player.album == "睡眠" && player.isPlaying && player.track != null
    // Any touch shows the controls again; in sleep mode they hide after 5 seconds.
    LaunchedEffect(sleepMode, touchTick) {
        uiVisible = true
        if (sleepMode) {
            delay(5000)
            uiVisible = false
        }
    }
    // Also runs on first composition, so the caller hears false at once.
    LaunchedEffect(uiVisible) { onChromeHidden(!uiVisible) }
    // Resets to false on leaving, so the caller is not left in the hidden state.
    DisposableEffect(Unit) { onDispose { onChromeHidden(false) } }
    Box(Modifier.fillMaxSize().background(Color(0xFF0A0908))
        .pointerInput(Unit) {
            awaitEachGesture {
                // With requireUnconsumed = false, touches that child click handlers consume still
                // count, so pressing a button also restarts the hide timer.
                awaitFirstDown(requireUnconsumed = false)
                touchTick++
            }
        }) {
        MusicAlbumStage(player.album, player.isPlaying)
        Box(
            Modifier.fillMaxWidth().fillMaxHeight(0.42f).clickableNoRipple {
                // Taps do nothing when no track is loaded.
                if (player.track != null) player.toggle()
            },
        )
        AnimatedVisibility(
            visible = uiVisible,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            MusicScreenTopBar(onBackHome, onExpand, sleepAutoHide)(this)
        }
        AnimatedVisibility(visible = uiVisible, enter = fadeIn(), exit = fadeOut()) {
            MusicPlayerPanel(player, dragFrac)
        }
    }
}

/*
 * Draws the music player panel as a bottom-aligned stack: a scrolling queue list with faded edges,
 * album tabs, a seek bar with time labels, and transport buttons. Every value shown is read from
 * the MusicPlayer during composition, and every tap is sent back through its methods, so the panel
 * keeps no playback state of its own. The caller-owned dragRatio is the one shared piece of state:
 * while it is non-null it replaces the player's progress in both the bar and the elapsed-time
 * label.
 */
package me.talvevia.native_.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Brand
import me.talvevia.native_.data.MusicAlbumRules
import me.talvevia.native_.data.MusicCatalog
import me.talvevia.native_.data.MusicRepeatMode

@Composable
internal fun AnimatedVisibilityScope.MusicPlayerPanel(
    player: MusicPlayer,
    dragRatio: MutableState<Float?>
) {
    Column(
        Modifier.fillMaxSize().padding(bottom = 90.dp).navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This weighted spacer takes all the free height, which pushes the rest of the column down
        // to sit 90dp above the navigation bar.
        Spacer(Modifier.weight(1f))

        val queue = player.queue
        val queueState = rememberLazyListState()
        val density = LocalDensity.current
        // The effect restarts whenever the track index or the queue changes, and a restart cancels
        // any scroll still running, so the list follows the current track.
        LaunchedEffect(player.trackIndex, queue) {
            scrollQueueToTrack(queue, player, queueState, density)
        }
        // 上下边缘淡出的比例
        val fadeStop = 0.27380952f
        // The list has a fixed height of 168dp and is capped at 300dp wide, so the fade fractions
        // below always cover the same share of its height.
        LazyColumn(
            Modifier.widthIn(max = 300.dp).fillMaxWidth().height(168.dp)
                .align(Alignment.CenterHorizontally)
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    drawContent()
                    // DstIn keeps content only where the brush is opaque. Over the first 0.2738 of
                    // the height, alpha rises from 0 to 1, the middle stays fully visible, and the
                    // last 0.2738 fades out again.
                    drawRect(Brush.verticalGradient(0f to Color.Transparent, fadeStop to Color.Black, 1f - fadeStop to Color.Black, 1f to Color.Transparent), blendMode = BlendMode.DstIn)
                },
            queueState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item(content = MusicQueueTopSpacer)
            // Each queue entry is its own item key, so the entries must be distinct within the
            // queue for the lazy list to accept them.
            items(queue.size, { queue[it] }) { i -> with(MusicQueueRow(queue, player)) { invoke(i) } }
            item(content = MusicQueueBottomSpacer)
        }

        Spacer(Modifier.height(30.dp))

        // 分区标签
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // One tab is drawn per catalog album. A tab counts as selected when it equals
            // player.album, and then its icon, colour and weight all switch together.
            MusicCatalog.albums.forEach { album ->
                val isSel = album == player.album
                Column(
                    Modifier
                        // 每一项平分空间
                        .weight(1f)
                        .clickableNoRipple { player.selectAlbum(album) },
                    verticalArrangement = Arrangement.spacedBy(7.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val glyph = MusicAlbumGlyph.glyph(album)
                    MaterialIcon(glyph.first, 24f, if (isSel) toColor(Brand.logo) else Color.White, community = glyph.second)
                    Text(
                        MusicAlbumRules.shortLabel(album),
                        color = if (isSel) toColor(Brand.logo) else Color.White,
                        fontSize = 12.sp,
                        fontWeight = if (isSel) FontWeight.SemiBold else FontWeight.Normal,
                    )
                }
            }
        }

        Spacer(Modifier.height(22.dp))

        // 进度条 / Slider / Progress
        val progress = dragRatio.value ?: player.progress.toFloat()
        val duration = player.displayDuration
        Row(Modifier.fillMaxWidth().padding(horizontal = 22.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            
            Text(
                ChapterAudioPlayer.timeLabel(progress * duration),
                color = Color(0x9FFFFFFF),
                fontSize = 12.sp,
                modifier = Modifier.widthIn(min = 36.dp * LocalDensity.current.fontScale)
            )
            
            Box(
                Modifier.weight(1f).height(24.dp)
                    .pointerInput(Unit) { detectSeekDrag(player) }
                    .pointerInput(Unit) { trackDragRatio(dragRatio, player) },
                contentAlignment = Alignment.CenterStart
            ) {
                Box(Modifier.fillMaxWidth().height(3.dp).clip(CircleShape).background(Color(0x47FFFFFF)))
                // The fill fraction is clamped, so a ratio of 1.2 draws a full bar and a negative
                // one draws nothing. The time label above uses the unclamped value.
                Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).height(3.dp).clip(CircleShape).background(Color(0xEBFFFFFF)))
            }
            
            Text(
                ChapterAudioPlayer.timeLabel(duration),
                color = Color(0x9FFFFFFF),
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                modifier = Modifier.widthIn(min = 36.dp * LocalDensity.current.fontScale)
            )
        }

        Spacer(Modifier.height(6.dp))

        // 控制按钮
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Both loop buttons read the same repeatMode value, so at most one of them shows as
            // active at any time.
            LoopButton(showCount = true, active = player.repeatMode == MusicRepeatMode.ONE, onClick = player::toggleRepeatOne)
            Box(Modifier.size(48.dp).semantics { contentDescription = AppLocale.pick("上一首", "Previous track") }.clickableNoRipple(onClick = player::previous), contentAlignment = Alignment.Center) {
                MaterialIcon("\uE045", 36f, Color.White)
            }
            // The content description follows isPlaying, so accessibility services announce pause
            // or play to match the current state.
            Box(Modifier.size(64.dp).clip(CircleShape).background(Color.White).semantics { contentDescription = if (player.isPlaying) AppLocale.pick("暂停音乐", "Pause music") else AppLocale.pick("播放音乐", "Play music") }.clickableNoRipple { player.toggle() }, contentAlignment = Alignment.Center) {
                // While loading, a spinner replaces the icon, but the button stays clickable and
                // still calls toggle.
                if (player.isLoading) {
                    CircularProgressIndicator(Modifier.size(24.dp), color = Color(0xFF1C1410), strokeWidth = 2.dp, trackColor = Color.Transparent)
                } else {
                    MaterialIcon(if (player.isPlaying) "\uE034" else "\uE037", 34f, Color(0xFF1C1410), Modifier.offset(x = if (player.isPlaying) 0.dp else 0.dp))
                }
            }
            Box(Modifier.size(48.dp).semantics { contentDescription = AppLocale.pick("下一首", "Next track") }.clickableNoRipple(onClick = player::next), contentAlignment = Alignment.Center) {
                MaterialIcon("\uE044", 36f, Color.White)
            }
            LoopButton(showCount = false, active = player.repeatMode == MusicRepeatMode.ALL, onClick = player::toggleRepeatAll)
        }
    }
}

/*
 * Draws the home screen's music control as one column, with a round album button and a tappable
 * label row, followed by two circle controls for read-aloud and ambience. Whether music is playing
 * comes only from playingAlbum being non-null, and it sets the button fill, border, icon tint and
 * the spoken state. The caller owns the albumsOpen and toolsOpen flags, and the handlers here
 * write to them. Every handler except openToolsClick calls touch with onChromeHidden and idleEpoch
 * before its own action.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.Brand

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun HomeControlCluster(
    selectedAlbum: String,
    playingAlbum: String?,
    voiceOn: Boolean,
    voiceAvailable: Boolean,
    ambientSlotId: String?,
    sleepTimerMinutes: Int,
    onToggleVoice: () -> Unit,
    onChromeHidden: (Boolean) -> Unit,
    onPressAlbum: (String) -> Unit,
    idleEpoch: MutableIntState,
    albumsOpen: MutableState<Boolean>,
    toolsOpen: MutableState<Boolean>,
) {
    // mergeDescendants makes a screen reader treat the column as one element. Its state uses the
    // raw album name, not the translated label, so "钢琴" while playing reads "钢琴 On".
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(7.dp),
        modifier = Modifier
            .widthIn(min = 72.dp)
            .semantics(mergeDescendants = true) {
                val playing = playingAlbum != null
                contentDescription = t("音乐", "Music")
                stateDescription = "$selectedAlbum${if (playing) " On" else " Off"}"
            },
    ) {
        // The pair holds the glyph name and the community flag, and both go to MaterialIcon.
        val (albumGlyph, albumGlyphCommunity) = MusicAlbumGlyph.glyph(selectedAlbum)
        val playing = playingAlbum != null
        // A 999dp corner radius on a 52dp box is more than half its size, so it clips to a full
        // circle. While playing, the border alpha is 0, so only the brand fill shows.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(if (playing) Brand.logo.toColor() else Color.Black.copy(alpha = 0.28f))
                .border(0.75.dp, Color.White.copy(alpha = if (playing) 0f else 0.22f), RoundedCornerShape(999.dp))
                // Tap plays the selected album, long press opens the album picker.
                .combinedClickable(
                    onClick = { pressAlbumClick(onPressAlbum, selectedAlbum, onChromeHidden, idleEpoch) },
                    onLongClick = { albumsOpenClick(onChromeHidden, idleEpoch, albumsOpen) },
                    onLongClickLabel = t("选择专辑", "Choose album"),
                ),
        ) {
            MaterialIcon(
                name = albumGlyph,
                community = albumGlyphCommunity,
                tint = if (playing) Color(0xFF1C1410) else Color.White,
                size = 22.dp,
            )
        }
        // Tapping this row toggles the picker, while a long press on the button above can only
        // open it.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            modifier = Modifier.clickableNoRipple { albumsToggleClick(onChromeHidden, idleEpoch, albumsOpen) }.padding(horizontal = 4.dp),
        ) {
            // Any album not in these five cases falls to "Focus" as its second argument, and the
            // first argument stays the raw name. For example, "钢琴" gives t("钢琴", "Piano").
            val toolAlbumLabel = when (selectedAlbum) {
                "安静" -> t(selectedAlbum, "Quiet")
                "睡眠" -> t(selectedAlbum, "Sleep")
                "赞美诗" -> t(selectedAlbum, "Hymns")
                "下午茶" -> t(selectedAlbum, "Afternoon tea")
                "钢琴" -> t(selectedAlbum, "Piano")
                else -> t(selectedAlbum, "Focus")
            }
            Text(
                text = toolAlbumLabel,
                color = Color.White.copy(alpha = 0.92f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
            MaterialIcon(
                name = "\ue5cf",
                tint = Color.White.copy(alpha = 0.8f),
                size = 13.dp,
            )
        }
    }
    HomeCircleControl(
        "\ue050",
        t("朗读", "Read aloud"),
        voiceOn,
        voiceAvailable,
    ) {
        toggleVoiceClick(onToggleVoice, onChromeHidden, idleEpoch)
    }
    // Shows as on when an ambient slot is set or a sleep timer is running. With no slot and a
    // 15-minute timer, the condition is still true.
    HomeCircleControl(
        "\ueb4c",
        t("境况", "Ambience"),
        ambientSlotId != null || sleepTimerMinutes > 0,
        true,
    ) {
        openToolsClick(albumsOpen, toolsOpen, onChromeHidden, idleEpoch)
    }
}

/**
 * Sets the flag to true rather than toggling it, so repeated long presses leave the picker open.
 */
private fun albumsOpenClick(
    onChromeHidden: (Boolean) -> Unit,
    idleEpoch: MutableIntState,
    albumsOpen: MutableState<Boolean>,
) {
    touch(onChromeHidden, idleEpoch)
    albumsOpen.value = true
}

private fun pressAlbumClick(
    onPressAlbum: (String) -> Unit,
    selectedAlbum: String,
    onChromeHidden: (Boolean) -> Unit,
    idleEpoch: MutableIntState,
) {
    touch(onChromeHidden, idleEpoch)
    onPressAlbum(selectedAlbum)
}

/**
 * Flips the flag, so a second tap closes a picker that the long press opened.
 */
private fun albumsToggleClick(
    onChromeHidden: (Boolean) -> Unit,
    idleEpoch: MutableIntState,
    albumsOpen: MutableState<Boolean>,
) {
    touch(onChromeHidden, idleEpoch)
    albumsOpen.value = !albumsOpen.value
}

private fun toggleVoiceClick(
    onToggleVoice: () -> Unit,
    onChromeHidden: (Boolean) -> Unit,
    idleEpoch: MutableIntState,
) {
    touch(onChromeHidden, idleEpoch)
    onToggleVoice()
}

/**
 * Gives openTools both panel flags, so that helper can see albumsOpen as well as toolsOpen.
 */
private fun openToolsClick(
    albumsOpen: MutableState<Boolean>,
    toolsOpen: MutableState<Boolean>,
    onChromeHidden: (Boolean) -> Unit,
    idleEpoch: MutableIntState,
) {
    openTools(albumsOpen, toolsOpen, onChromeHidden, idleEpoch)
}

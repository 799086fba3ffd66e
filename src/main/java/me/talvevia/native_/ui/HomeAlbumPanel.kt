/*
 * Draws the home screen's mood-album chooser as a class whose invoke is composable. Colours, the
 * selected album, the callbacks and two shared states are captured at construction. A header row
 * holds a label and a link to the full track list. HomeAlbumOptions lists the albums below it.
 * albumsOpen and idleEpoch are the same state objects that HomeScreenTapHandler writes, where a
 * tap outside closes the panel.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each way out of this panel sets albumsOpen to false and calls homeScreenTouch.
 */
internal class HomeAlbumPanel(
  private val paper: Color,
  private val selectedAlbum: String,
  private val ink: Color,
  private val onChooseAlbum: (String) -> Unit,
  private val onChromeHidden: (Boolean) -> Unit,
  private val onOpenMusic: () -> Unit,
  private val albumsOpen: MutableState<Boolean>,
  private val idleEpoch: MutableIntState,
) {
  /**
   * Being a composable operator, invoke has to be called from composition, like any other
   * composable function.
   */
  @Composable
  operator fun invoke() {
    // Width is capped at 340dp so the panel does not stretch across wide screens.
    Column(
      Modifier
        .widthIn(max = 340.dp)
        .clip(RoundedCornerShape(22.dp))
        .background(paper)
        .padding(14.dp),
      verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
      // The label takes all leftover width through weight(1f), so the link sits at the right edge.
      Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
          t("切换陪伴心境", "Choose mood"),
          Modifier.weight(1f),
          color = ink.copy(alpha = 0.68f),
          fontSize = 12.sp,
          fontWeight = FontWeight.SemiBold,
        )
        // Order here: the panel closes and homeScreenTouch bumps idleEpoch and calls
        // onChromeHidden(false), both before onOpenMusic runs.
        Row(
          Modifier.clickableNoRipple {
            albumsOpen.value = false
            homeScreenTouch(onChromeHidden, idleEpoch)
            onOpenMusic()
          },
          horizontalArrangement = Arrangement.spacedBy(2.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // The link text and the glyph after it share one orange colour, so they read as a single
          // control.
          Text(
            t("完整曲库", "All tracks"),
            color = Color(0xFFD97707),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
          )
          // The Float overload turns 14 into 14.dp.
          MaterialIcon("\uE5CC", 14f, Color(0xFFD97707))
        }
      }
      // The chosen album is reported first, then the panel closes.
      HomeAlbumOptions(selectedAlbum, ink, { albumId ->
        onChooseAlbum(albumId)
        // Because onChooseAlbum runs first, albumsOpen is still true while the choice is being
        // reported.
        albumsOpen.value = false
        // Restarts the idle countdown and shows the chrome, just as the header link does.
        homeScreenTouch(onChromeHidden, idleEpoch)
      })
    }
  }
}

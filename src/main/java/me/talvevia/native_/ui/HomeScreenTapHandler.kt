/*
 * Turns home-screen taps into verse bookmarking, closing the album panel or toggling chrome
 * visibility. It reads the album and hidden state it is given, writes the album flag and idle
 * counter, and reports chrome changes through callbacks.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

internal class HomeScreenTapHandler(
  private val onBookmarkVerse: () -> Unit,
  private val onChromeHidden: (Boolean) -> Unit,
  private val idleEpoch: MutableIntState,
  private val albumsOpen: MutableState<Boolean>,
  private val hidden: State<Boolean>,
) {
  // Double tap bookmarks the verse; a single tap closes the album panel or toggles the chrome.
  suspend operator fun invoke(scope: PointerInputScope) {
    scope.detectTapGestures(onDoubleTap = {
      homeScreenTouch(onChromeHidden, idleEpoch)
      onBookmarkVerse()
    }, onTap = {
      if (albumsOpen.value) {
        // While the album panel is open, a tap only closes it and leaves chrome visibility
        // unchanged.
        albumsOpen.value = false
        homeScreenTouch(onChromeHidden, idleEpoch)
      } else {
        // Bumps idleEpoch directly instead of calling homeScreenTouch, then requests the inverse
        // of the current hidden value, so true becomes false.
        idleEpoch.intValue += 1
        onChromeHidden(!hidden.value)
      }
    })
  }
}

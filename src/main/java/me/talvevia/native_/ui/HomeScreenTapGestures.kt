/*
 * A tap first closes an open albums panel and stops there. Otherwise it bumps idleEpoch and flips
 * the chrome's hidden state.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

/** Home-screen tap gestures. */
suspend fun PointerInputScope.homeScreenTapGestures(
    onChromeHidden: (Boolean) -> Unit,
    albumsOpen: MutableState<Boolean>,
    idleEpoch: MutableIntState,
    hidden: State<Boolean>,
) = detectTapGestures(onTap = {
    if (albumsOpen.value) {
        albumsOpen.value = false
        touch(onChromeHidden, idleEpoch)
        // This early return keeps the same tap from also toggling the chrome.
        return@detectTapGestures
    }
    idleEpoch.intValue += 1
    onChromeHidden(!hidden.value)
})

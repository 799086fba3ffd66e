package me.talvevia.native_.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.AppLocale

// Home chrome actions shared by HomeScreen and its split pieces, which hand in the state they act on.

/** Returns the Chinese or English string as chosen by AppLocale. */
fun t(zh: String, en: String) = AppLocale.pick(zh, en)

/** Any chrome interaction restarts the idle timer and shows the chrome again. */
fun touch(onChromeHidden: (Boolean) -> Unit, idleEpoch: MutableIntState) {
    // idleEpoch is a key of the idle LaunchedEffect. Bumping it cancels the pending delay and
    // starts a fresh countdown.
    idleEpoch.intValue++
    onChromeHidden(false)
}

fun openTools(
    albumsOpen: MutableState<Boolean>,
    toolsOpen: MutableState<Boolean>,
    onChromeHidden: (Boolean) -> Unit,
    idleEpoch: MutableIntState,
) {
    albumsOpen.value = false
    toolsOpen.value = true
    touch(onChromeHidden, idleEpoch)
}

// The split home pieces call t and touch under these names.
fun homeText(zh: String, en: String) = t(zh, en)

fun homeScreenLabel(zh: String, en: String) = t(zh, en)

fun homeScreenTitle(zh: String, en: String) = t(zh, en)

fun homeScreenTouch(onChromeHidden: (Boolean) -> Unit, idleEpoch: MutableIntState) = touch(onChromeHidden, idleEpoch)

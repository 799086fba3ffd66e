/*
 * Tap detection that only ever un-hides the home chrome; nothing here sets the flag back to true.
 */
package me.talvevia.native_

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// 点一下重新显示首页顶部和底部栏。
internal suspend fun PointerInputScope.detectHomeChromeTaps(
    homeChromeHidden: MutableState<Boolean>,
) {
    // Keeps handling taps until the pointer input coroutine is cancelled.
    detectTapGestures(onTap = { homeChromeHidden.value = false })
}

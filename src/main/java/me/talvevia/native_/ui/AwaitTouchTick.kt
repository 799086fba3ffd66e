/*
 * Suspends until any pointer goes down, even one already consumed, then bumps the shared counter
 * once per touch.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.awaitTouchTick(touchTick: MutableIntState) { awaitFirstDown(requireUnconsumed = false); touchTick.intValue++ }

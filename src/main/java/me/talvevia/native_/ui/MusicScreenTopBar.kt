/*
 * Draws the music screen's top row, with a back-home text button on the left and a sleep-timer
 * icon on the right, pushed apart by SpaceBetween. The callbacks and the active flag all arrive
 * through the constructor, so the bar keeps no state of its own, and sleepActive only changes the
 * icon tint. Each control carries a test tag and a content description picked by locale.
 */
package me.talvevia.native_.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Brand

internal class MusicScreenTopBar(
    private val onBackHome: () -> Unit,
    private val onSleepTimer: () -> Unit,
    private val sleepActive: Boolean,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Status-bar insets, then horizontal safe-drawing insets, then 8dp side and 6dp top
        // padding stack up, so the controls stay clear of system bars in either orientation.
        Row(modifier = Modifier.fillMaxWidth().statusBarsPadding().windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal)).padding(start = 8.dp, top = 6.dp, end = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // The visible label is "‹ 首页"; contentDescription reads out the full action. The
            // 50dp height keeps the tap target usable.
            TextButton(onClick = onBackHome, modifier = Modifier.height(50.dp).testTag("music.home").semantics(mergeDescendants = false) {
                contentDescription = AppLocale.pick("\u8fd4\u56de\u9996\u9875", "Back to Home")
            }, contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp), content = MusicHomeButtonLabel)
            // This control is a plain Box made tappable without a ripple, and its 50dp size
            // matches the back button's height so both tap targets are equally large.
            Box(modifier = Modifier.size(50.dp).testTag("music.sleep-timer").semantics(mergeDescendants = false) {
                contentDescription = AppLocale.pick("\u5b9a\u65f6\u505c\u6b62\u97f3\u4e50", "Sleep timer")
            }.clickableNoRipple(onClick = onSleepTimer), contentAlignment = Alignment.Center) {
                // Shown in the brand logo color while a sleep timer is running and white
                // otherwise.
                MaterialIcon(name = "\uE425", size = 26.dp, tint = if (sleepActive) Brand.logo.toColor() else Color.White)
            }
        }
    }
}

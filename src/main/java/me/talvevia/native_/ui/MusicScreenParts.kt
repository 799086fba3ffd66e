/*
 * Composable lambdas for the music screen: a RowScope button label whose text AppLocale.pick
 * chooses between a Chinese and an English variant, and two LazyItemScope spacers for list items.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale

// Label of the button that goes back to the home screen.
internal val MusicHomeButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        AppLocale.pick("‹ 首页", "‹ Home"),
        color = Color.White,
        fontSize = 17.sp,
    )
}

/**
 * Fixed 64 dp gap meant as the queue list's first item.
 */
internal val MusicQueueTopSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(64.dp)) }

/**
 * Same 64 dp as the top spacer, giving equal gaps at both ends of the queue.
 */
internal val MusicQueueBottomSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(64.dp)) }

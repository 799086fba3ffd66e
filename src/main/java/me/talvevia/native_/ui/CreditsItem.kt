/*
 * Renders a credits block as one lazy-list item: a thin divider tinted from the theme's border
 * color, then a left-aligned column of two muted attribution lines and an underlined link in the
 * accent color. Colors, theme and context are fixed at construction, and the instance is invoked
 * with the item's LazyItemScope from inside a lazy list.
 */
package me.talvevia.native_.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.Parchment

internal class CreditsItem(
    private val theme: Parchment,
    private val muted: Color,
    private val context: Context,
    private val accent: Color,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Padding comes before height, so the Box is 21 dp tall, and the background fills only the
        // 1 dp strip below the 20 dp gap.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(top = 20.dp)
                .height(1.dp)
                .background(theme.border.toColor())
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = zh("原作：") + "John Piper / Desiring God",
                color = muted,
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
            Text(
                text = zh("译文与音频：忠信福音事工"),
                color = muted,
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
            Text(
                text = "befaithful.net",
                modifier = Modifier.clickableNoRipple {
                    // runCatching discards any exception from startActivity, such as when no app
                    // handles the view intent, so the tap then does nothing instead of crashing.
                    runCatching {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://www.befaithful.net")
                            )
                        )
                    }
                },
                color = accent,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textDecoration = TextDecoration.Underline,
                lineHeight = 22.sp,
            )
        }
    }
}

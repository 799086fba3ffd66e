/*
 * Shows a placeholder item in the devotional list while the SolidJoys index loads. The
 * SolidJoys.State passed in picks the branch: Failed shows a message and a retry pill, and any
 * other state shows a spinner with a progress line. The state is fixed at construction, so the
 * branch only changes when the caller builds the item again with a new state. Retry calls
 * SolidJoys.ensureLoaded with the stored context.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.SolidJoys

internal class DevotionalLoadingItem(
    private val state: SolidJoys.State,
    private val muted: androidx.compose.ui.graphics.Color,
    private val accent: androidx.compose.ui.graphics.Color,
    private val context: android.content.Context
) {
    /**
     * AppLocale.current is read when the tap happens, so the reload uses the locale in effect
     * then, not the one in effect at construction.
     */
    private fun ensureLoaded(): Unit {
        SolidJoys.ensureLoaded(context, AppLocale.current)
    }

    // Placeholder shown while the devotional index loads, or a retry prompt when loading failed.
    @androidx.compose.runtime.Composable
    operator fun invoke(it: LazyItemScope) {
        // The 64dp top padding drops the content below the header, and spacedBy puts 12dp between
        // the children in both branches.
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(top = 64.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(
                12.dp
            )
        ) {
            if (state is SolidJoys.State.Failed) {
                androidx.compose.material3.Text(
                    text = zh("\u7075\u4fee\u5185\u5bb9\u672a\u80fd\u8f7d\u5165\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5"),
                    color = muted,
                    fontSize = 15.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
                // Kept across recompositions and rebuilt only when context changes.
                val retry = remember(context) { { ensureLoaded() } }
                androidx.compose.foundation.layout.Box(
                    modifier = androidx.compose.ui.Modifier.clip(androidx.compose.foundation.shape.RoundedCornerShape(999.dp))
                        .background(accent)
                        .clickableNoRipple(retry)
                        .padding(horizontal = 18.dp, vertical = 9.dp),
                    contentAlignment = androidx.compose.ui.Alignment.TopStart
                ) {
                    // The text colour is a fixed literal rather than one of the passed-in colours,
                    // so it does not follow muted or accent.
                    androidx.compose.material3.Text(
                        text = zh("\u70b9\u8fd9\u91cc\u91cd\u8bd5"),
                        color = androidx.compose.ui.graphics.Color(0xFFFFFBF4),
                        fontSize = 14.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
                    )
                }
            } else {
                // A 26dp spinner with a 2.5dp stroke, tinted with the accent colour.
                androidx.compose.material3.CircularProgressIndicator(
                    modifier = androidx.compose.ui.Modifier.size(26.dp),
                    color = accent,
                    strokeWidth = 2.5.dp
                )
                androidx.compose.material3.Text(
                    text = zh("\u6b63\u5728\u51c6\u5907\u5168\u5e74\u7075\u4fee\u76ee\u5f55\u2026"),
                    color = muted,
                    fontSize = 14.sp
                )
            }
        }
    }
}

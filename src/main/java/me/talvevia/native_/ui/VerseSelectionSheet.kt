package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.SiteCopy

/** The bar shown while verses are selected: the count, copy, and close. Taps elsewhere reach the reader. */
@Composable
fun VerseSelectionSheet(count: Int, locale: AppLocale, onCopy: () -> Unit, onDismiss: () -> Unit) {
    val theme = LocalParchment.current
    Box(
        Modifier.fillMaxSize().navigationBarsPadding().padding(start = 14.dp, end = 14.dp, bottom = 96.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(theme.surfaceSolid.toColor())
                .border(1.dp, theme.borderStrong.toColor(), RoundedCornerShape(20.dp))
                .padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                AppLocale.pick("已选 $count 节", "$count selected", locale),
                Modifier.weight(1f),
                color = theme.ink.toColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Row(
                Modifier.clickableNoRipple(onCopy).padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MaterialIcon("\ue14d", 16.dp, theme.accentOt.toColor())
                Text(SiteCopy.t("native.verseMultiCopy", locale), color = theme.accentOt.toColor(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            Box(Modifier.size(32.dp).clickableNoRipple(onDismiss), contentAlignment = Alignment.Center) {
                MaterialIcon("\ue5cd", 18.dp, theme.muted.toColor())
            }
        }
    }
}

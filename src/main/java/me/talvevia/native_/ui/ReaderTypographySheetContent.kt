/*
 * Draws the body of a reader settings sheet inside the caller's column: a title, a text-size card,
 * a bilingual card with a switch, and a row leading to the translation list. It holds no state of
 * its own. The chosen size, the switch position and the labels all come from parameters. Taps only
 * report through callbacks, so the view changes only when the caller passes new values. Every
 * fixed label is chosen by AppLocale.pick from two literals according to locale.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.ReadSize

/**
 * Body of the reader typography bottom sheet. Reads as a grouped settings sheet:
 * a text-size card (A- slider dots A+), the Parallel Bilingual card with its toggle,
 * and a row that opens the full translation list.
 */
@Composable
internal fun ColumnScope.ReaderTypographySheetContent(
    theme: Parchment,
    locale: AppLocale,
    ink: Color,
    muted: Color,
    accent: Color,
    stops: List<ReadSize>,
    currentStopIdx: Int,
    onSelectSize: (ReadSize) -> Unit,
    secondaryLabel: String?,
    bilingualEnabled: Boolean,
    onToggleBilingual: (Boolean) -> Unit,
    onOpenFullTranslations: () -> Unit,
    onClose: () -> Unit,
) = Column(
    modifier = Modifier
        .fillMaxWidth()
        .navigationBarsPadding()
        .padding(horizontal = 22.dp, vertical = 6.dp)
        .padding(bottom = 24.dp),
    verticalArrangement = Arrangement.spacedBy(18.dp),
) {
    // The sheet title. Like the other fixed labels, it comes from AppLocale.pick given two
    // literals and the current locale.
    Text(
        AppLocale.pick("\u9605\u8BFB\u7248\u5F0F\u4E0E\u5BF9\u7167", "Typography & Parallel", locale),
        color = ink, fontSize = 18.sp, fontWeight = FontWeight.Bold,
    )

    // Text-size card: A- [dots] A+.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(theme.canvas.toColor().copy(alpha = 0.55f), RectangleShape)
            .border(1.dp, theme.border.toColor(), RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Lays out a small label, the dot track and a large label in one horizontal line, so the
        // dots read as steps from small to large text.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Smaller, lighter and muted, this label marks the small end. The label at the far end
            // is larger, bolder and drawn in ink.
            Text("A", color = muted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // weight(1f) gives the track all the width left between the two labels. SpaceBetween
            // pins the first and last dots to its edges and spreads the rest evenly. A single stop
            // sits at the start, and an empty list leaves the track blank.
            Row(
                modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Selection is by position. A currentStopIdx outside 0 until stops.size enlarges
                // no dot. A tap passes the ReadSize itself, not its index, so the caller must map
                // it back to an index.
                stops.forEachIndexed { idx, size ->
                    val selected = idx == currentStopIdx
                    // The fixed 32dp box is the tap target. It keeps each slot the same size
                    // whether its dot is 8dp or 16dp, so selecting a stop never shifts its
                    // neighbours.
                    Box(
                        Modifier.size(32.dp).clickableNoRipple { onSelectSize(size) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // clip comes before background so the rectangular fill is cut to a circle.
                        Box(
                            Modifier
                                .size(if (selected) 16.dp else 8.dp)
                                .clip(CircleShape)
                                .background(
                                    if (selected) accent else theme.borderStrong.toColor(),
                                    RectangleShape,
                                ),
                        )
                    }
                }
            }
            Text("A", color = ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
    }

    // Parallel Bilingual card with its toggle. The secondary label falls back to the
    // classical-marginalia hint when no label is given.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(theme.canvas.toColor().copy(alpha = 0.55f), RectangleShape)
            .border(1.dp, theme.border.toColor(), RoundedCornerShape(16.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text column take the free width. The switch stays at the trailing
        // edge, and long labels wrap instead of pushing it out.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                AppLocale.pick("\u53CC\u8BED\u5BF9\u7167\u9605\u8BFB", "Parallel Bilingual", locale),
                color = ink, fontSize = 15.5.sp, fontWeight = FontWeight.SemiBold,
            )
            // Only a null secondaryLabel triggers the localized fallback. Any non-null value is
            // shown as given.
            Text(
                secondaryLabel ?: AppLocale.pick(
                    "\u9010\u8282\u9644\u6392\u5BF9\u7167\u8BD1\u672C\uFF08\u53E4\u5178\u65C1\u6CE8\u7AD6\u7EBF\uFF09",
                    "Verse-by-verse classical marginalia",
                    locale,
                ),
                color = muted, fontSize = 12.5.sp,
            )
        }
        // A controlled switch: it flips only when the caller passes a new bilingualEnabled. Only
        // the checked track colour is overridden, and the other colours keep their defaults.
        Switch(
            checked = bilingualEnabled,
            onCheckedChange = onToggleBilingual,
            colors = SwitchDefaults.colors(checkedTrackColor = accent),
        )
    }

    // Dismisses this sheet and opens the full translation list. Styled as an accent
    // row: ink label + trailing chevron.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(accent.copy(alpha = 0.12f), RectangleShape)
            .border(0.75.dp, accent.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
            .clickableNoRipple { onClose(); onOpenFullTranslations() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) makes the label fill the row and pushes the icon to the end. A tap anywhere
        // on the row runs onClose first, then onOpenFullTranslations.
        Text(
            AppLocale.pick("\u5207\u6362\u4E3B\u8BD1\u672C\u4E0E\u66F4\u591A\u5BF9\u7167\u7248\u672C", "Choose Primary & Parallel Versions", locale),
            modifier = Modifier.weight(1f),
            color = ink, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold,
        )
        // Trailing chevron icon in the accent color.
        MaterialIcon("\uE5CC", 18.dp, accent)
    }
}

/*
 * Draws one row of book seals in a lazy list, with each book shown as an equal-width column
 * holding its seal icon and name. A book maps to a catalog seal by its number and counts as earned
 * when the store holds a seal under its id. Tapping a column passes a SealDetail to onDetail. The
 * row keeps no state of its own.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.MedalCatalog
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.name

@Composable
internal fun LazyItemScope.SealRowItem(
    entry: List<BookRef>,
    store: AchievementStore,
    locale: AppLocale,
    onDetail: (SealDetail?) -> Unit,
    theme: Parchment,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        entry.forEach { book ->
            val seal = MedalCatalog.seals[book.number.coerceIn(1, MedalCatalog.seals.size) - 1]
            // A book is earned whenever any entry exists under its id, whatever that entry holds.
            val earned = store.seals[book.id] != null
            Column(
                modifier = Modifier.weight(1f).clickableNoRipple {
                    // The detail reuses the seal, localized name and earned flag from this column,
                    // so the sheet shows the same state as the row.
                    onDetail(sealDetailOf(seal, book.name(locale), earned, locale))
                },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                MedalIcon(seal, earned, true, 76.dp, theme)
                // Unearned names use the faint color at 70% alpha and normal weight; a single line
                // keeps every column the same height.
                Text(
                    text = book.name(locale),
                    color = (if (earned) theme.ink.toColor() else theme.faint.toColor())
                        .copy(alpha = if (earned) 1f else 0.7f),
                    fontSize = 12.sp,
                    fontWeight = if (earned) FontWeight.SemiBold else FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }
        // Pad short rows so the seals keep a three-column grid.
        repeat(3 - entry.size) { Spacer(Modifier.weight(1f)) }
    }
}

/*
 * Draws one row of the medal grid in a lazy list, choosing the row by item index. Each medal gets
 * its earned tier and metric value from the store, plus a click action that fills the shared
 * detail state, which other code can observe to show that medal's detail.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MedalDef
import me.talvevia.native_.data.Parchment

internal class MedalRowItem(
    private val medalRows: List<List<MedalDef>>,
    private val store: AchievementStore,
    private val locale: AppLocale,
    private val parchment: Parchment,
    private val detail: MutableState<MedalDetail?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            medalRows[index].forEach { def ->
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // A medal with no earned entry for its key shows as tier 0.
                    val tier = store.earned[def.key]?.tier ?: 0
                    val value = store.value(def.metric)
                    // Remembered per medal, tier, store and locale, so the click lambda is rebuilt
                    // only when one of these changes.
                    val open = remember(def, tier, store, locale) {
                        {
                            // Reads the metric again at click time instead of reusing value, so
                            // the detail matches the store when tapped.
                            detail.value = medalDetailOf(def, tier, store.value(def.metric), locale)
                        }
                    }
                    MedalCell(def, tier, value, locale, parchment, open)
                }
            }
            // Pad short rows with empty cells so every row keeps three columns.
            repeat(3 - medalRows[index].size) { Spacer(Modifier.weight(1f)) }
        }
    }
}

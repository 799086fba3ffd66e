/*
 * Handles selecting a day: it reports the day's date, expands the article and scrolls the list
 * back to its first item.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.talvevia.native_.data.DevotionalDay
import me.talvevia.native_.data.SolidJoys

private class SelectDateAction(
    private val onDate: (LocalDate) -> Unit,
    private val item: DevotionalDay,
    private val scope: CoroutineScope,
    private val articleExpanded: MutableState<Boolean>,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        onDate(SolidJoys.dateForKey(item.md))
        articleExpanded.value = true
        // animateScrollToItem suspends, so it runs in a coroutine launched on the supplied scope,
        // and invoke returns before the scroll finishes.
        scope.launch {
            listState.animateScrollToItem(0, 0)
        }
    }
}

/*
 * Renders one ambient-scene option in a home-screen lazy row. The slot at index is looked up in
 * AmbientScenes.slots and drawn as a HomeOption, which is marked selected when its id equals
 * ambientSlotId. A click passes the slot's id to onToggleAmbient.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import me.talvevia.native_.data.AmbientScenes
import me.talvevia.native_.data.AmbientSlot

internal class HomeScreenAmbientItem(
    private val ambientSlotId: String,
    private val ink: Long,
    private val onToggleAmbient: (String) -> Unit,
) {
    companion object {
        @JvmStatic
        fun toggleSlot(onToggleAmbient: (String) -> Unit, slot: AmbientSlot) {
            onToggleAmbient(slot.id)
        }
    }

    @Composable
    operator fun invoke(items: LazyItemScope, index: Int) {
        // index must fall within AmbientScenes.slots, or this lookup throws.
        val slot = AmbientScenes.slots[index]
        // The click lambda is remembered per onToggleAmbient and slot, so recompositions reuse it
        // until either of them changes.
        HomeOption(
            icon = ambientGlyph(slot.id),
            filled = true,
            label = homeScreenLabel(slot.label, slot.labelEn),
            selected = slot.id == ambientSlotId,
            goldColor = Color(ink),
            modifier = Modifier.width(74.dp),
            onClick = remember(onToggleAmbient, slot) {
                { toggleSlot(onToggleAmbient, slot) }
            },
        )
    }
}

package me.talvevia.native_.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Shared selection body over two states, picked by classId.
internal class HomeScreenLambda7(
    private val selected: MutableState<*>,
    private val expanded: MutableState<*>,
    private val onSelect: (Any?) -> Any?,
    private val index: MutableIntState,
    private val classId: Int,
) : () -> Any? {
    /**
     * Ids 0 and 1 update the selection, on the home screen and in the control items; any other id
     * resets it.
     */
    override fun invoke(): Any? =
        when (classId) {
            0 -> homeScreenUpdateSelection(selected, expanded, onSelect, index)
            1 -> HomeScreen8ControlItems1.updateSelection(selected, expanded, onSelect, index)
            else -> homeScreenResetSelection(selected, expanded, onSelect, index)
        }
}

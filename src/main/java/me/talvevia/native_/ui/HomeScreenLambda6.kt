package me.talvevia.native_.ui

import androidx.compose.runtime.MutableIntState

// Shared body running an action and a selection, picked by classId.
internal class HomeScreenLambda6(
    private val action: () -> Any?,
    private val onSelect: (Any?) -> Any?,
    private val index: MutableIntState,
    private val classId: Int,
) : () -> Any? {
    /**
     * classId 0 runs the home screen variant; any other id uses the control-items variant.
     */
    override fun invoke(): Any? =
        when (classId) {
            0 -> homeScreenRunAndSelect(action, onSelect, index)
            else -> HomeScreen8ControlItems1.runAndSelect(action, onSelect, index)
        }
}

package me.talvevia.native_.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Shared selection body, picked by classId.
internal class HomeScreenLambda4(
    private val selected: MutableState<*>,
    private val onSelect: (Any?) -> Any?,
    private val index: MutableIntState,
    private val classId: Int,
) : () -> Any? {
    /**
     * Same fields with onSelect first; classId must still be passed explicitly.
     */
    constructor(
        onSelect: (Any?) -> Any?,
        index: MutableIntState,
        selected: MutableState<*>,
        classId: Int,
    ) : this(selected, onSelect, index, classId)

    /**
     * Ids 0 and 1 pick and 2 commits; any other id commits on the home screen.
     */
    override fun invoke(): Any? =
        when (classId) {
            0 -> homeScreenPickState(selected, onSelect, index)
            1 -> HomeScreen8ControlItems1.pickState(selected, onSelect, index)
            2 -> HomeScreen8ControlItems1.commitState(selected, onSelect, index)
            else -> homeScreenCommitState(selected, onSelect, index)
        }
}

package me.talvevia.native_

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

class StateUpdateAction(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Ids 0 to 3 expect a Boolean or a String. Every other id, including negatives, goes to
        // the Offset drag handler.
        when (classId) {
            0 -> RootScreenAmbientControls.updateFirstToggle(state, value as Boolean)
            1 -> RootScreenAmbientControls.updateFirstText(state, value as String)
            2 -> RootScreenAmbientControls.updateSecondText(state, value as String)
            3 -> RootScreenAmbientControls.updateSecondToggle(state, value as Boolean)
            else -> RootScreenOffsetControls.onDragOffset(state, value as Offset)
        }
    }
}

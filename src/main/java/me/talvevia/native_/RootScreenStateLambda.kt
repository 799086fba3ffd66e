package me.talvevia.native_

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

class RootScreenStateLambda(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Ids 0 to 3 expect a Boolean or a String. Every other id, including negatives, goes to
        // the Offset drag handler.
        when (classId) {
            0 -> RootScreenAmbientControls.updateFirstToggle(state, p1 as Boolean)
            1 -> RootScreenAmbientControls.updateFirstText(state, p1 as String)
            2 -> RootScreenAmbientControls.updateSecondText(state, p1 as String)
            3 -> RootScreenAmbientControls.updateSecondToggle(state, p1 as Boolean)
            else -> RootScreenOffsetControls.onDragOffset(state, p1 as Offset)
        }
    }
}

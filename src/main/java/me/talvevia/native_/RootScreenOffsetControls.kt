package me.talvevia.native_

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** The drag handler of the RootScreen lambdas: keeps the latest drag offset in its state. */
object RootScreenOffsetControls {
    fun onDragOffset(state: MutableState<Any?>, offset: Offset) {
        state.value = offset
    }
}

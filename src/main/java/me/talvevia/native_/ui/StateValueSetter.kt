package me.talvevia.native_.ui

import android.view.TextureView
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntSize

/**
 * Single-value setter shared by thirteen state updates. The value arrives as Any? and each branch
 * casts it to its own type.
 */
internal class StateValueSetter : Function1<Any?, Unit> {
    private val classId: Int
    private val state: Any?
    internal constructor(
        state: MutableState<*>?,
        classId: Int,
    ) {
        // Expected range is 0 to 12. Any value above 11, or any negative value, runs
        // onTextChanged.
        this.classId = classId
        this.state = state
    }

    override fun invoke(value: Any?) {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            // The state casts are unchecked because of erasure. A state of the wrong type is not
            // caught here. Only branches 3 and 6 accept a null value; the other branches throw on
            // null.
            0 -> { (this.state as MutableState<String>).value = value as String }
            1 -> { (this.state as MutableState<IntSize?>).value = value as IntSize }
            2 -> { (this.state as MutableState<String>).value = value as String }
            3 -> { (this.state as MutableState<String?>).value = value as String? }
            4 -> { (this.state as MutableState<Int>).value = value as Int }
            5 -> { (this.state as MutableState<String>).value = value as String }
            6 -> { (this.state as MutableState<String?>).value = value as String? }
            7 -> { (this.state as MutableState<WebView?>).value = value as WebView }
            8 -> { (this.state as MutableState<String>).value = value as String }
            9 -> { (this.state as MutableState<TextLayoutResult?>).value = value as TextLayoutResult }
            10 -> { (this.state as MutableState<IntSize?>).value = value as IntSize }
            11 -> { (this.state as MutableState<TextureView?>).value = value as TextureView }
            else -> { (this.state as MutableState<String>).value = value as String }
        }
    }
}

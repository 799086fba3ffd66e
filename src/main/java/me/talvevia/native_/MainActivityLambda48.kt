package me.talvevia.native_

import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.BookRef

class MainActivityLambda48(
    val ref: BookRef,
    val state1: MutableState<*>,
    val state2: MutableState<*>,
    val state3: MutableState<*>,
    val state4: MutableState<*>,
    val state5: MutableState<*>,
    val state6: MutableState<*>,
    val state7: MutableState<*>,
    val state8: MutableState<*>,
    val state9: MutableState<*>,
    val state10: MutableState<*>,
    val state11: MutableState<*>,
    val state12: MutableState<*>
) : Function1<Any?, Any?> {
    /**
     * ref is declared first but passed last, after the twelve states. p0 must be a non-null Int.
     */
    override fun invoke(p0: Any?): Any? {
        return onChapterSelected(state1, state2, state3, state4, state5, state6, state7, state8, state9, state10, state11, state12, ref, p0 as kotlin.Int)
    }
}

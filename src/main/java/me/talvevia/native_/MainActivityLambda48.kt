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
        return onNavigateBookFromPicker(
            state1 as MutableState<Boolean>, state2 as MutableState<BookRef?>, state3 as MutableState<Boolean>,
            state4 as MutableState<Boolean>, state5 as MutableState<Triple<BookRef, Int, Int>?>, state6 as MutableState<Int?>,
            state7 as MutableState<String?>, state8 as MutableState<String?>, state9 as MutableState<Int>,
            state10 as MutableState<BookRef>, state11 as MutableState<BookRef?>, state12 as MutableState<Boolean>, ref, p0 as kotlin.Int,
        )
    }
}

package me.talvevia.native_

import android.content.Context
import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.AppLocale

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class MainActivityLambda42 : Function2<Any?, Any?, Any?> {
    /**
     * Constructor for classId 0. Arguments are stored in order.
     */
    constructor(
        p0: Context,
        p1: AppLocale,
        p2: MutableState<*>,
        p3: MutableState<*>,
        p4: MutableState<*>,
        p5: MutableState<*>
    ) {
        this.classId = 0
        this.captured0 = p0
        this.captured1 = p1
        this.captured2 = p2
        this.captured3 = p3
        this.captured4 = p4
        this.captured5 = p5
    }

    /**
     * p0 and p1 are cast without null checks. They must be two Ints, and anything else throws.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (classId) {
            else -> {
                val context = captured0 as Context

                val state = captured5 as MutableState<*>
                return onReminderTimeSet(context, captured1, captured2 as MutableState<Boolean>, captured3 as MutableState<Boolean>, captured4 as MutableState<String>, state as MutableState<String?>, p0 as Int, p1 as Int)
            }
        }
    }


    val classId: Int
    val captured0: Any
    val captured1: AppLocale
    val captured2: MutableState<*>
    val captured3: MutableState<*>
    val captured4: MutableState<*>
    val captured5: Any
}

package me.talvevia.native_

import android.content.Context
import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.ReadingActivityStore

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
     * Constructor for classId 1. AchievementStore is kept in captured5 so captured2 to captured4
     * stay MutableState. recordReadingActivity still gets p0 to p5 in order.
     */
    constructor(
        p0: ReadingActivityStore,
        p1: AppLocale,
        p2: AchievementStore,
        p3: MutableState<*>,
        p4: MutableState<*>,
        p5: MutableState<*>
    ) {
        this.classId = 1
        this.captured0 = p0
        this.captured1 = p1
        this.captured5 = p2
        this.captured2 = p3
        this.captured3 = p4
        this.captured4 = p5
    }

    /**
     * p0 and p1 are cast without null checks. Branch 0 needs two Ints, the other branch needs a
     * String and an Int, and anything else throws.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (classId) {
            0 -> {
                val context = captured0 as Context

                val state = captured5 as MutableState<*>
                return onIndexPairSelected(context, captured1, captured2, captured3, captured4, state, p0 as Int, p1 as Int)
            }
            else -> {
                val store = captured0 as ReadingActivityStore

                val store1 = captured5 as AchievementStore
                return recordReadingActivity(store, captured1, store1, captured2, captured3, captured4, p0 as String, p1 as Int)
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

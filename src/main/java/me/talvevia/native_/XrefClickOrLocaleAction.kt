package me.talvevia.native_

import android.content.Context
import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.TranslationPrefs
import me.talvevia.native_.data.XrefTarget
import me.talvevia.native_.home.HomeVerseController

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class XrefClickOrLocaleAction : Function1<Any?, Any?> {
    /**
     * Constructor for classId 0. The BookRef sits in captured1, and the six MutableStates fill
     * state, state1, state2 and captured4 to captured6. onXrefClick gets them back in
     * constructor order.
     */
    constructor(
        p0: MutableState<*>,
        p1: BookRef,
        p2: MutableState<*>,
        p3: MutableState<*>,
        p4: MutableState<*>,
        p5: MutableState<*>,
        p6: MutableState<*>
    ) {
        this.classId = 0
        this.state = p0
        this.captured1 = p1
        this.state1 = p2
        this.state2 = p3
        this.captured4 = p4
        this.captured5 = p5
        this.captured6 = p6
    }

    /**
     * Constructor for classId 1. The non-state values go to captured4 to captured6 and captured1,
     * and the three MutableStates take the typed fields. onAppLocaleSelected receives locale, context,
     * prefs, controller, then the states, matching constructor order.
     */
    constructor(
        p0: AppLocale,
        p1: Context,
        p2: TranslationPrefs,
        p3: HomeVerseController,
        p4: MutableState<*>,
        p5: MutableState<*>,
        p6: MutableState<*>
    ) {
        this.classId = 1
        this.captured4 = p0
        this.captured5 = p1
        this.captured6 = p2
        this.captured1 = p3
        this.state = p4
        this.state1 = p5
        this.state2 = p6
    }

    override fun invoke(p0: Any?): Any? {
        when (classId) {
            0 -> {
                val ref = captured1 as BookRef

                val pendingTextState = captured4 as MutableState<*>

                val targetVerseState = captured5 as MutableState<*>

                val bookState = captured6 as MutableState<*>

                // p0 must be a non-null XrefTarget; a null or any other type throws.
                val target = p0 as XrefTarget
                return onXrefClick(state as MutableState<Int?>, ref, state1 as MutableState<Int>, state2 as MutableState<Triple<BookRef, Int, Int>?>, pendingTextState as MutableState<String?>, targetVerseState as MutableState<Int?>, bookState as MutableState<BookRef>, target)
            }
            else -> {
                val locale = captured4 as AppLocale

                val context = captured5 as Context

                val prefs = captured6 as TranslationPrefs

                val controller = captured1 as HomeVerseController

                // newLocale is the invocation argument, while locale is the value captured at
                // construction. The two are passed as separate arguments.
                val newLocale = p0 as AppLocale
                return onAppLocaleSelected(locale, context, prefs, controller, state as MutableState<AppLocale?>, state1 as MutableState<ScriptureTranslation>, state2 as MutableState<ScriptureTranslation?>, newLocale)
            }
        }
    }

    val classId: Int
    val state: MutableState<*>
    val captured1: Any
    val state1: MutableState<*>
    val state2: MutableState<*>
    val captured4: Any
    val captured5: Any
    val captured6: Any
}

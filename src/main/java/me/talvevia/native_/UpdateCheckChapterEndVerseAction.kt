package me.talvevia.native_

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.LoadedVerse
import me.talvevia.native_.data.PlanPointer
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.ui.VerseSharePayload

/** Lambda shared by several call sites; [classId] selects which captured body runs. */
class UpdateCheckChapterEndVerseAction : () -> Any? {
    /**
     * Constructor for classId 1. Arguments are not stored in parameter order: the MutableState
     * values go to the MutableState-typed fields captured4, captured5 and captured7. The classId 1
     * branch reads them back so onCheckForUpdates still receives p0 to p7 in order.
     */
    constructor(
        p0: Context,
        p1: AppLocale,
        p2: CoroutineScope,
        p3: MutableState<*>,
        p4: MutableState<*>,
        p5: MutableState<*>,
        p6: MutableIntState,
        p7: MutableState<*>
    ) {
        this.classId = 1
        this.captured0 = p0
        this.captured1 = p1
        this.captured2 = p2
        // p3, p4 and p5 must stay in captured4, captured5 and captured7. Those are the only fields
        // typed MutableState, and invoke passes them without a cast.
        this.captured4 = p3
        this.captured5 = p4
        this.captured7 = p5
        // The MutableIntState has to sit in captured6, because the classId 1 branch casts
        // captured6 to MutableIntState.
        this.captured6 = p6
        this.captured3 = p7
    }

    /**
     * Constructor for classId 0. Arguments are stored in order, and onChapterAudioFinished receives
     * them in the same order.
     */
    constructor(
        p0: SharedPreferences,
        p1: State<*>,
        p2: State<*>,
        p3: DevotionalPlayer,
        p4: MutableState<*>,
        p5: MutableState<*>,
        p6: MutableIntState,
        p7: MutableState<*>
    ) {
        this.classId = 0
        this.captured0 = p0
        this.captured1 = p1
        this.captured2 = p2
        this.captured3 = p3
        this.captured4 = p4
        this.captured5 = p5
        this.captured6 = p6
        this.captured7 = p7
    }

    /**
     * Constructor for classId 2. The two AppLocale values are told apart only by slot: p2 goes to
     * captured2 and p4 to captured6. Swapping them compiles but changes what onCopyVerse
     * gets.
     */
    constructor(
        p0: Context,
        p1: BookRef,
        p2: AppLocale,
        p3: LoadedVerse,
        p4: AppLocale,
        p5: MutableState<*>,
        p6: MutableState<*>,
        p7: MutableState<*>
    ) {
        this.classId = 2
        this.captured0 = p0
        this.captured1 = p1
        this.captured2 = p2
        this.captured3 = p3
        this.captured6 = p4
        this.captured4 = p5
        this.captured5 = p6
        this.captured7 = p7
    }

    /**
     * Constructor for classId 3. p6 is stored in captured7 and p7 in captured6. invoke reads
     * captured7 before captured6, so onShareVerse sees p4 to p7 in order.
     */
    constructor(
        p0: BookRef,
        p1: AppLocale,
        p2: LoadedVerse,
        p3: AppLocale,
        p4: MutableState<*>,
        p5: MutableState<*>,
        p6: MutableState<*>,
        p7: MutableState<*>
    ) {
        this.classId = 3
        this.captured0 = p0
        this.captured1 = p1
        this.captured2 = p2
        this.captured3 = p3
        this.captured4 = p4
        this.captured5 = p5
        this.captured7 = p6
        this.captured6 = p7
    }

    /**
     * Each branch casts the slots to the types its own constructor stored. Pairing a classId with
     * another constructor's layout throws ClassCastException here, not at construction.
     */
    override fun invoke(): Any? {
        when (classId) {
            1 -> {
                 val context = captured0 as Context
                 val locale = captured1 as AppLocale
                 val scope = captured2 as CoroutineScope
                 val reloadToken = captured6 as MutableIntState
                 val updateAvailable = captured3 as MutableState<*>
                 return onCheckForUpdates(context, locale, scope, captured4 as MutableState<Boolean>, captured5 as MutableState<String?>, captured7 as MutableState<String?>, reloadToken, updateAvailable as MutableState<String?>)
            }

            0 -> {
                 val prefs = captured0 as SharedPreferences
                 val planTab = captured1 as State<*>
                 val chapterEnd = captured2 as State<*>
                 val devotional = captured3 as DevotionalPlayer
                 val planQueueIndex = captured6 as MutableIntState
                 return onChapterAudioFinished(prefs, planTab, chapterEnd, devotional, captured4 as MutableState<Boolean>, captured5 as MutableState<List<PlanPointer>>, planQueueIndex, captured7 as MutableState<LocalDate?>)
            }

            3 -> {
                 val ref = captured0 as BookRef
                 val locale = captured1 as AppLocale
                 val verse = captured2 as LoadedVerse
                 val translationLocale = captured3 as AppLocale
                 val selectedVerseState = captured6 as MutableState<*>
                 return onShareVerse(ref, locale, verse, translationLocale, captured4 as MutableState<Int>, captured5 as MutableState<ScriptureTranslation>, captured7 as MutableState<VerseSharePayload?>, selectedVerseState as MutableState<LoadedVerse?>)
            }

            else -> {
                 val context = captured0 as Context
                 val ref = captured1 as BookRef
                 val locale = captured2 as AppLocale
                 val verse = captured3 as LoadedVerse
                 val toastLocale = captured6 as AppLocale
                 return onCopyVerse(context, ref, locale, verse, toastLocale, captured4 as MutableState<Int>, captured5 as MutableState<String?>, captured7 as MutableState<LoadedVerse?>)
            }
        }
    }


    val classId: Int
    val captured0: Any
    val captured1: Any
    val captured2: Any
    val captured3: Any
    val captured4: MutableState<*>
    val captured5: MutableState<*>
    val captured6: Any
    val captured7: MutableState<*>
}

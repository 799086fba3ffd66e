package me.talvevia.native_.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.AppVoice
import me.talvevia.native_.data.MemberAuthStore

/**
 * Both constructors fill the same nine slots, so start and finish get identical argument lists.
 * They differ only in classId.
 */
internal class AuthScreensLambda8 : Function0<Unit> {
    private val classId: Int
    private val p0: MutableState<String>?
    private val p1: MutableIntState?
    private val p2: AppLocale?
    private val p3: CoroutineScope?
    private val p4: MutableState<String>?
    private val p5: MutableState<Boolean>?
    private val p6: MemberAuthStore?
    private val p7: MutableState<String>?
    private val p8: MutableState<AppVoice>?
    internal constructor(
        state: MutableState<String>?,
        intState: MutableIntState?,
        locale: AppLocale?,
        scope: CoroutineScope?,
        state1: MutableState<String>?,
        state2: MutableState<Boolean>?,
        store: MemberAuthStore?,
        state3: MutableState<String>?,
        state4: MutableState<AppVoice>?,
    ) {
        // A constructor whose first parameter is MutableState sets classId 1, which runs
        // authScreensFinish.
        this.classId = 1
        this.p0 = state
        this.p1 = intState
        this.p2 = locale
        this.p3 = scope
        this.p4 = state1
        this.p5 = state2
        this.p6 = store
        this.p7 = state3
        this.p8 = state4
    }
    internal constructor(
        locale: AppLocale?,
        scope: CoroutineScope?,
        state: MutableState<String>?,
        state1: MutableState<String>?,
        state2: MutableState<Boolean>?,
        store: MemberAuthStore?,
        state3: MutableState<String>?,
        state4: MutableState<AppVoice>?,
        intState: MutableIntState?,
    ) {
        // A constructor whose first parameter is an AppLocale sets classId 0, which runs
        // authScreensStart. Its parameters arrive in a different order, so they are rearranged
        // into the shared slots. The intState comes last but is stored in p1.
        this.classId = 0
        this.p0 = state
        this.p1 = intState
        this.p2 = locale
        this.p3 = scope
        this.p4 = state1
        this.p5 = state2
        this.p6 = store
        this.p7 = state3
        this.p8 = state4
    }

    override fun invoke() {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            // p0, p4 and p7 are all MutableState<String>. Swapping them compiles and casts cleanly
            // but passes the wrong state.
            0 -> { me.talvevia.native_.ui.authScreensStart(this.p0 as MutableState<String>, this.p1 as MutableIntState, this.p2 as AppLocale, this.p3 as CoroutineScope, this.p4 as MutableState<String>, this.p5 as MutableState<Boolean>, this.p6 as MemberAuthStore, this.p7 as MutableState<String>, this.p8 as MutableState<AppVoice>) }
            else -> { me.talvevia.native_.ui.authScreensFinish(this.p0 as MutableState<String>, this.p1 as MutableIntState, this.p2 as AppLocale, this.p3 as CoroutineScope, this.p4 as MutableState<String>, this.p5 as MutableState<Boolean>, this.p6 as MemberAuthStore, this.p7 as MutableState<String>, this.p8 as MutableState<AppVoice>) }
        }
    }
}

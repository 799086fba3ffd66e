package me.talvevia.native_.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import me.talvevia.native_.data.AppVoice
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.ReadSize

/**
 * No-argument action with two bodies: 0 saves settings state and 1 shares a verse.
 */
internal class AuthScreensLambda12 : Function0<Unit> {
    private val classId: Int
    /**
     * Holds a MemberAuthStore for classId 0 and a CoroutineScope for 1, so its cast depends on the
     * constructor.
     */
    private val p0: Any?
    private val p1: MutableState<*>?
    private val p2: Any?
    private val p3: Any?
    private val p4: Any?
    internal constructor(
        scope: CoroutineScope?,
        context: Context?,
        action: Function0<Unit>?,
        payload: VerseSharePayload?,
        state: MutableState<Boolean>?,
    ) {
        this.classId = 1
        this.p0 = scope
        // The state goes into p1 but is passed last to onShare, after the payload. Slot order is
        // not argument order.
        this.p1 = state
        this.p2 = context
        this.p3 = action
        this.p4 = payload
    }
    internal constructor(
        store: MemberAuthStore?,
        state: MutableState<ReadSize>?,
        state1: MutableState<String>?,
        state2: MutableState<AppVoice>?,
        state3: MutableState<String>?,
    ) {
        this.classId = 0
        this.p0 = store
        this.p1 = state
        this.p2 = state1
        this.p3 = state2
        this.p4 = state3
    }

    override fun invoke() {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            0 -> { me.talvevia.native_.ui.authScreensSaveState(this.p0 as MemberAuthStore, this.p1 as MutableState<ReadSize>, this.p2 as MutableState<String>, this.p3 as MutableState<AppVoice>, this.p4 as MutableState<String>) }
            else -> { me.talvevia.native_.ui.onShare(this.p0 as CoroutineScope, this.p2 as Context, this.p3 as Function0<Unit>, this.p4 as VerseSharePayload, this.p1 as MutableState<Boolean>) }
        }
    }
}

package me.talvevia.native_.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * No-argument action that shares a verse.
 */
internal class AuthScreensLambda12 : Function0<Unit> {
    private val classId: Int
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

    override fun invoke() {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            else -> { me.talvevia.native_.ui.onShare(this.p0 as CoroutineScope, this.p2 as Context, this.p3 as Function0<Unit>, this.p4 as VerseSharePayload, this.p1 as MutableState<Boolean>) }
        }
    }
}

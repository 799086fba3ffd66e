package me.talvevia.native_.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * No-argument action that shares a verse.
 */
internal class ShareVerseCardAction : Function0<Unit> {
    private val classId: Int
    private val scope: Any?
    private val darkCard: MutableState<*>?
    private val context: Any?
    private val onClose: Any?
    private val payload: Any?
    internal constructor(
        scope: CoroutineScope?,
        context: Context?,
        onClose: Function0<Unit>?,
        payload: VerseSharePayload?,
        darkCard: MutableState<Boolean>?,
    ) {
        this.classId = 1
        this.scope = scope
        // darkCard is the second field but is passed last to launchShareVerseCard, after the
        // payload. Field order is not argument order.
        this.darkCard = darkCard
        this.context = context
        this.onClose = onClose
        this.payload = payload
    }

    override fun invoke() {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            else -> { launchShareVerseCard(this.scope as CoroutineScope, this.context as Context, this.onClose as Function0<Unit>, this.payload as VerseSharePayload, this.darkCard as MutableState<Boolean>) }
        }
    }
}

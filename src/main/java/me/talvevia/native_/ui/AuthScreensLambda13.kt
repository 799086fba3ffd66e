package me.talvevia.native_.ui

import androidx.compose.runtime.Composer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.ReadSize

internal class AuthScreensLambda13 : Function2<Composer?, Int, Unit> {
    private val classId: Int
    private val p0: Any?
    private val p1: Any?
    private val p2: Parchment?
    private val p3: Any?
    private val p4: Int
    /**
     * The caller picks classId. 0 needs a MemberAuthStore, an AppLocale and a Function0. Any other
     * value needs a String, a ReadSize and a Function1<String, Unit>. A mismatch fails only when
     * invoked.
     */
    internal constructor(
        target: Any?,
        option: Enum<*>?,
        parchment: Parchment?,
        callback: Function<*>?,
        changed: Int,
        classId: Int,
    ) {
        this.classId = classId
        this.p0 = target
        this.p1 = option
        this.p2 = parchment
        this.p3 = callback
        this.p4 = changed
    }

    override fun invoke(composer: Composer?, changed: Int) {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            0 -> { me.talvevia.native_.ui.authScreensSettings(this.p0 as MemberAuthStore, this.p1 as AppLocale, this.p2 as Parchment, this.p3 as Function0<Unit>, this.p4, composer, changed) }
            else -> { me.talvevia.native_.ui.markdownBody(this.p0 as String, this.p1 as ReadSize, this.p2 as Parchment, this.p3 as Function1<String, Unit>, this.p4, composer, changed) }
        }
    }
}

package me.talvevia.native_.ui

import androidx.compose.runtime.Composer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment

internal class AuthScreensLambda3 : Function2<Composer?, Int, Unit> {
    private val classId: Int
    private val p0: Any?
    private val p1: String?
    private val p2: Any?
    private val p3: Parchment?
    private val p4: Any?
    private val p5: Int
    /**
     * classId 0 needs an AppLocale, a Function0 and a Function2<String, String, Unit>. Any other
     * value needs a List<BookInfo> and two Function1 callbacks. List element types are not checked
     * at the cast, so wrong elements fail later, when read.
     */
    internal constructor(
        target: Any?,
        text: String?,
        callback: Function<*>?,
        parchment: Parchment?,
        callback1: Function<*>?,
        changed: Int,
        classId: Int,
    ) {
        this.classId = classId
        this.p0 = target
        this.p1 = text
        this.p2 = callback
        this.p3 = parchment
        this.p4 = callback1
        this.p5 = changed
    }

    override fun invoke(composer: Composer?, changed: Int) {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            0 -> { me.talvevia.native_.ui.authScreensPanel(this.p0 as AppLocale, this.p1 as String, this.p2 as Function0<Unit>, this.p3 as Parchment, this.p4 as Function2<String, String, Unit>, this.p5, composer, changed) }
            else -> { me.talvevia.native_.ui.chapterPickerSheet(this.p0 as List<BookInfo>, this.p1 as String, this.p2 as Function1<BookInfo?, Unit>, this.p3 as Parchment, this.p4 as Function1<String, Unit>, this.p5, composer, changed) }
        }
    }
}

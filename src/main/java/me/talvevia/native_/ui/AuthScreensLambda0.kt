package me.talvevia.native_.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment

/**
 * Composer callback shared by three bodies. The constructor used fixes classId, and each body
 * casts the shared fields back, so a field must hold what its branch casts it to.
 */
internal class AuthScreensLambda0 : Function2<Composer?, Int, Unit> {
    private val classId: Int
    private val p0: String?
    private val p1: Boolean
    /**
     * Holds a RowScope (classId 2), an AppLocale (0) or a TranslationOption callback (1). Only the
     * matching branch casts it; any other cast throws ClassCastException.
     */
    private val p2: Any?
    private val p3: Parchment?
    private val p4: Function0<Unit>?
    private val p5: Int
    internal constructor(
        scope: RowScope?,
        text: String?,
        flag: Boolean,
        parchment: Parchment?,
        action: Function0<Unit>?,
        changed: Int,
    ) {
        this.classId = 2
        this.p0 = text
        this.p1 = flag
        this.p2 = scope
        this.p3 = parchment
        this.p4 = action
        this.p5 = changed
    }
    internal constructor(
        text: String?,
        flag: Boolean,
        locale: AppLocale?,
        parchment: Parchment?,
        action: Function0<Unit>?,
        changed: Int,
    ) {
        this.classId = 0
        this.p0 = text
        this.p1 = flag
        this.p2 = locale
        this.p3 = parchment
        this.p4 = action
        this.p5 = changed
    }
    internal constructor(
        text: String?,
        flag: Boolean,
        parchment: Parchment?,
        action: Function0<Unit>?,
        callback: Function2<TranslationOption, Boolean, Unit>?,
        changed: Int,
    ) {
        this.classId = 1
        this.p0 = text
        this.p1 = flag
        this.p2 = callback
        this.p3 = parchment
        this.p4 = action
        this.p5 = changed
    }

    override fun invoke(composer: Composer?, changed: Int) {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            // Branches 0 and 1 cast p0 to non-null String, so a null text throws here. Only the
            // welcome branch accepts null.
            0 -> { me.talvevia.native_.ui.authScreensContent(this.p0 as String, this.p1 as Boolean, this.p2 as AppLocale, this.p3 as Parchment, this.p4 as Function0<Unit>, this.p5, composer, changed) }
            1 -> { me.talvevia.native_.ui.translationPanelContent(this.p0 as String, this.p1 as Boolean, this.p3 as Parchment, this.p4 as Function0<Unit>, this.p2 as Function2<TranslationOption, Boolean, Unit>, this.p5, composer, changed) }
            else -> { me.talvevia.native_.ui.welcomeScreenContent(this.p2 as RowScope, this.p0 as String?, this.p1 as Boolean, this.p3 as Parchment, this.p4 as Function0<Unit>, this.p5, composer, changed) }
        }
    }
}

package me.talvevia.native_.ui

import androidx.compose.runtime.Composer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.Parchment

internal class AuthScreensLambda5 : Function2<Composer?, Int, Unit> {
    private val classId: Int
    private val p0: MemberAuthStore?
    private val p1: AppLocale?
    private val p2: Function0<Unit>?
    private val p3: Any?
    private val p4: Any?
    private val p5: Parchment?
    private val p6: Int
    private val p7: Int
    /**
     * Only classId 0 or 1 fit these argument types. Both branches take three Function0 actions in
     * p2, p3 and p4. With 2 the welcome branch would cast p3 to AppLocale and throw.
     */
    internal constructor(
        store: MemberAuthStore?,
        locale: AppLocale?,
        action: Function0<Unit>?,
        action1: Function0<Unit>?,
        action2: Function0<Unit>?,
        parchment: Parchment?,
        changed: Int,
        defaults: Int,
        classId: Int,
    ) {
        this.classId = classId
        this.p0 = store
        this.p1 = locale
        this.p2 = action
        this.p3 = action1
        this.p4 = action2
        this.p5 = parchment
        // p6 and p7 are the caller's changed and defaults masks, forwarded unchanged. The
        // composer's own changed flags arrive separately in invoke.
        this.p6 = changed
        this.p7 = defaults
    }
    internal constructor(
        store: MemberAuthStore?,
        locale: AppLocale?,
        locale1: AppLocale?,
        onSelect: Function1<AppLocale, Unit>?,
        action: Function0<Unit>?,
        parchment: Parchment?,
        changed: Int,
        defaults: Int,
    ) {
        // classId 2 stores locale1 and onSelect in p3 and p4, and the action in p2.
        // welcomeScreenPanel then receives p3 and p4 before p2, so keep these slots in step with
        // that call.
        this.classId = 2
        this.p0 = store
        this.p1 = locale
        this.p3 = locale1
        this.p4 = onSelect
        this.p2 = action
        this.p5 = parchment
        this.p6 = changed
        this.p7 = defaults
    }

    override fun invoke(composer: Composer?, changed: Int) {
        // classId selects which of the merged lambda bodies runs
        when (this.classId) {
            0 -> { me.talvevia.native_.ui.authScreensPanelA(this.p0 as me.talvevia.native_.data.MemberAuthStore, this.p1 as me.talvevia.native_.data.AppLocale, this.p2 as Function0<Unit>, this.p3 as Function0<Unit>, this.p4 as Function0<Unit>, this.p5 as me.talvevia.native_.data.Parchment, this.p6, this.p7, composer, changed) }
            1 -> { me.talvevia.native_.ui.authScreensPanelB(this.p0 as me.talvevia.native_.data.MemberAuthStore, this.p1 as me.talvevia.native_.data.AppLocale, this.p2 as Function0<Unit>, this.p3 as Function0<Unit>, this.p4 as Function0<Unit>, this.p5 as me.talvevia.native_.data.Parchment, this.p6, this.p7, composer, changed) }
            else -> { me.talvevia.native_.ui.welcomeScreenPanel(this.p0 as me.talvevia.native_.data.MemberAuthStore, this.p1 as me.talvevia.native_.data.AppLocale, this.p3 as AppLocale, this.p4 as Function1<AppLocale, Unit>, this.p2 as Function0<Unit>, this.p5 as me.talvevia.native_.data.Parchment, this.p6, this.p7, composer, changed) }
        }
    }
}

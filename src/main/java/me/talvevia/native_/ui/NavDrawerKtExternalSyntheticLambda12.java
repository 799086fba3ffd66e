package me.talvevia.native_.ui;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import me.talvevia.native_.data.AppLocale;
import me.talvevia.native_.data.Parchment;

/**
 * first and second are untyped and each classId casts them differently. Constructor arguments must
 * match the classId, or invoke throws ClassCastException.
 */
public final class NavDrawerKtExternalSyntheticLambda12 implements Function2 {
    public final Object first;
    public final Object second;
    public final int changed;
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public NavDrawerKtExternalSyntheticLambda12(Object first, Object second, int changed, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int flags = ((Integer) p2).intValue();
        switch (this.classId) {
            case 0:
                Parchment parchment = (Parchment) this.first;
                return NavDrawerKt.navDrawerContentLambda(parchment, (Function2) this.second, this.changed, composer, flags);
            case 1:
                return AuthScreensKt.authScreensLambda0((String) this.first, (AppLocale) this.second, this.changed, composer, flags);
            default:
                // In this branch first holds the Parchment and second the SiblingApp.
                SiblingApp app = (SiblingApp) this.second;
                Parchment parchment2 = (Parchment) this.first;
                return SiblingAppsSectionKt.siblingAppsSectionLambda0(app, parchment2, this.changed, composer, flags);
        }
    }

    /**
     * Fixes classId to 2, the default branch, and stores app in second and parchment in first to
     * match the casts there.
     */
    public NavDrawerKtExternalSyntheticLambda12(SiblingApp app, Parchment parchment, int changed) {
        this.classId = 2;
        this.second = app;
        this.first = parchment;
        this.changed = changed;
    }
}

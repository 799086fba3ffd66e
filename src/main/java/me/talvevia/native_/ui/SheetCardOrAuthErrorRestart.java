package me.talvevia.native_.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import me.talvevia.native_.data.AppLocale;
import me.talvevia.native_.data.Parchment;

/**
 * first and second are untyped and each classId casts them differently. Constructor arguments must
 * match the classId, or invoke throws ClassCastException.
 */
public final class SheetCardOrAuthErrorRestart implements Function2 {
    public final Object first;
    public final Object second;
    public final int changed;
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public SheetCardOrAuthErrorRestart(Object first, Object second, int changed, int classId) {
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
                NavDrawerKt.SheetCard((Parchment) this.first, (Function2) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // The SiblingIcon branch (classId 2) is gone: SiblingIcon is private to its file.
            default:
                AuthScreensKt.AuthErrorText((String) this.first, (AppLocale) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}

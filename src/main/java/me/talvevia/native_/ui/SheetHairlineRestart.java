package me.talvevia.native_.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import me.talvevia.native_.data.Parchment;

/**
 * Holds a theme and a changed value and forwards them, with the Composer and flags, to one of two
 * bodies.
 */
public final class SheetHairlineRestart implements Function2 {
    public final Parchment theme;
    public final int changed;
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public SheetHairlineRestart(Parchment theme, int changed, int classId) {
        this.classId = classId;
        this.theme = theme;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int flags = ((Integer) p2).intValue();
        // Restarts SheetHairline. The AchievementsScreen body this class also served is not in the tree.
        NavDrawerKt.SheetHairline(this.theme, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}

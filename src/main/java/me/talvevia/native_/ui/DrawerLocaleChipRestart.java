/*
 * Re-runs DrawerLocaleChip for the Compose runtime with the text, selected state, theme and click
 * action captured when the chip was first composed. Each invoke passes the same captured values
 * again, with the composer the runtime supplies.
 */
package me.talvevia.native_.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import me.talvevia.native_.data.Parchment;

public final class DrawerLocaleChipRestart implements Function2 {
    public final boolean active;
    public final Parchment theme;
    public final Function0 action;
    /**
     * Changed-flags mask from the original call. Invoke sets its lowest bit and passes it through
     * updateChangedFlags before the chip is called again.
     */
    public final int changed;
    public final String text;
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public DrawerLocaleChipRestart(String text, boolean active, Parchment theme, Function0 action, int changed, int classId) {
        this.classId = classId;
        this.text = text;
        this.active = active;
        this.theme = theme;
        this.action = action;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // The runtime must pass a Composer and a non-null Integer, or these casts throw.
        Composer composer = (Composer) p1;
        int flags = ((Integer) p2).intValue();
        // Restarts DrawerLocaleChip. The PlanWidgets chip this class also served is not in the tree.
        NavDrawerKt.DrawerLocaleChip(this.text, this.active, this.theme, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}

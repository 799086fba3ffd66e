package me.talvevia.native_.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import me.talvevia.native_.data.Parchment;

public final class SheetTitleRestart implements Function2 {
    public final String text;
    public final Parchment theme;
    public final int changed;
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public SheetTitleRestart(String text, Parchment theme, int changed, int classId) {
        this.classId = classId;
        this.text = text;
        this.theme = theme;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int flags = ((Integer) p2).intValue();
        // Both branches take the same text and theme, and only classId decides which body draws
        // them. Every value other than 0 goes to the translation panel's section title (the
        // PlanWidgets title, once classId 1, is not in the tree).
        switch (this.classId) {
            case 0:
                NavDrawerKt.SheetGroupTitle(this.text, this.theme, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                TranslationPanelKt.TranslationPanelSectionTitle(this.text, this.theme, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}

package me.talvevia.native_.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.talvevia.native_.data.AppLocale;
import me.talvevia.native_.data.BookRef;
import me.talvevia.native_.data.BookRefKt;

/**
 * One-argument callback dispatching on classId. A branch casts the argument to Integer or
 * BookRef, so an instance may only be invoked with the type its classId expects.
 */
public final class OneArgDefaults implements Function1 {
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public OneArgDefaults(int classId) {
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // A mismatched argument throws ClassCastException. A null where an Integer is unboxed
        // throws NullPointerException.
        switch (this.classId) {
            case 0:
                return NavDrawerKt.drawerEnterOffset(((Integer) value).intValue());
            case 16:
                // ChapterPickerSheet's default bookLabel.
                return BookRefKt.name((BookRef) value, AppLocale.Companion.getCurrent());
            case 21:
                return NavDrawerKt.drawerExitOffset(((Integer) value).intValue());
            // The `{}` defaults and setters that drop their value: AppearanceChoice("system") (11),
            // AppPackWebView onSetTab (12), HomeScreen onSceneChosen/onChromeHidden (18, 19),
            // MusicScreen onChromeHidden (20). The semantics, draw and layer blocks inside HomeScreen,
            // MusicScreen, MedalDetailDialog and parchmentFade, and the AchievementViews,
            // ChapterFlowParagraph and DevotionalScreen bodies (1-10, 13-15, 17, 22) exist only
            // inline or not at all, and are gone.
            default:
                return Unit.INSTANCE;
        }
    }
}

package me.talvevia.native_.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import me.talvevia.native_.data.Parchment;

/**
 * A no-argument callback that runs one of the parameterless bodies, chosen by classId. Nothing
 * else is captured, so instances with the same classId behave identically.
 */
public final class NoArgDefaults implements Function0 {
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public NoArgDefaults(int classId) {
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Most bodies are empty: `{}` defaults (PlaybackDock onSearch/onSkipNext, ShellTabBar onPlan,
        // HomeScreen, MusicScreen, LoginScreen/RegisterScreen, AppPackWebView) and the
        // tap-swallowing clickableNoRipple {} of NavDrawer, ChapterPickerSheet, ConfirmSheet,
        // HighlightBar, TimePickerSheet and TranslationPanel. Ids 1, 3, 4 and 26-29 served
        // MedalDetailDialog, AchievementsScreen and VerseActionSheet bodies that are not in the tree.
        switch (this.classId) {
            case 5:
                // LocalParchment's default.
                return Parchment.Light;
            case 6:
                // LocalAppearance's default: "system" with a setter that drops every choice.
                return new AppearanceChoice("system", new OneArgDefaults(11));
            case 8:
                // LocalAppTextSizing's default.
                throw new IllegalStateException("AppTextSizingHost required");
            default:
                return Unit.INSTANCE;
        }
    }
}

package me.talvevia.native_.ui;

import kotlin.jvm.functions.Function0;

/**
 * A no-argument callback that runs one of thirty parameterless bodies, chosen by classId. Nothing
 * else is captured, so instances with the same classId behave identically.
 */
public final class NavDrawerKtExternalSyntheticLambda4 implements Function0 {
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public NavDrawerKtExternalSyntheticLambda4(int classId) {
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Cases 0 through 28 map one to one. classId 29 and any value outside 0..28, negatives
        // included, run verseActionSheetLambda3. A new body needs its own case, because the
        // default already catches every unmatched id.
        switch (this.classId) {
            case 0:
                return NavDrawerKt.navDrawerLambda4();
            case 1:
                return MedalDetailKt$MedalDetailDialog$2.medalDetailLambda0();
            case 2:
                return NavDrawerKt$NavDrawer$9.navDrawerLambda5();
            case 3:
                return AchievementsScreenKt.achievementsScreenLambda1();
            case 4:
                return AchievementsScreenKt.achievementsScreenLambda2();
            case 5:
                return AppAppearanceKt.appAppearanceLambda0();
            case 6:
                return AppAppearanceKt.appAppearanceLambda1();
            case 7:
                return AppPackWebViewKt.appPackWebViewLambda0();
            case 8:
                return AppTextSizingKt.appTextSizingLambda0();
            case 9:
                return AuthScreensKt.authScreensLambda1();
            case 10:
                return AuthScreensKt.authScreensLambda2();
            case 11:
                return ChapterPickerSheetKt.chapterPickerSheetLambda0();
            case 12:
                return ConfirmSheetKt.confirmSheetLambda0();
            case 13:
                return HighlightBarKt.highlightBarLambda0();
            case 14:
                return HomeScreenKt.homeScreenLambda0();
            case 15:
                return HomeScreenKt.homeScreenLambda1();
            case 16:
                return MusicScreenKt.musicScreenLambda1();
            case 17:
                return NavDrawerKt.navDrawerLambda6();
            case 18:
                return NavDrawerKt.navDrawerLambda7();
            case 19:
                return NavDrawerKt.navDrawerLambda8();
            case 20:
                return NavDrawerKt.navDrawerLambda9();
            case 21:
                return PlaybackDockKt.playbackDockLambda0();
            case 22:
                return PlaybackDockKt.playbackDockLambda1();
            case 23:
                return ShellTabBarKt.shellTabBarLambda0();
            case 24:
                return TimePickerSheetKt.timePickerSheetLambda0();
            case 25:
                return TranslationPanelKt.translationPanelLambda1();
            case 26:
                return VerseActionSheetKt.verseActionSheetLambda0();
            case 27:
                return VerseActionSheetKt.verseActionSheetLambda1();
            case 28:
                return VerseActionSheetKt.verseActionSheetLambda2();
            default:
                return VerseActionSheetKt.verseActionSheetLambda3();
        }
    }
}

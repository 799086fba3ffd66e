package me.talvevia.native_.ui;

import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import kotlin.jvm.functions.Function1;
import me.talvevia.native_.data.BookRef;
import me.talvevia.native_.data.DevotionalDay;

/**
 * One-argument callback dispatching on classId. Each branch casts the argument to Integer,
 * Boolean, String, a data type or a Compose scope, so an instance may only be invoked with the
 * type its classId expects.
 */
public final class NavDrawerKtExternalSyntheticLambda9 implements Function1 {
    // Selects which captured lambda body this instance runs.
    public final int classId;

    public NavDrawerKtExternalSyntheticLambda9(int classId) {
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // A mismatched argument throws ClassCastException. A null where an Integer or Boolean is
        // unboxed throws NullPointerException.
        switch (this.classId) {
            case 0:
                return NavDrawerKt.navDrawerLambda10(((Integer) value).intValue());
            case 1:
                return HomeScreenKt$HomeScreen$10.homeScreenLambda2((SemanticsPropertyReceiver) value);
            case 2:
                return MedalDetailKt$MedalDetailDialog$2.medalDetailLambda1((DrawScope) value);
            case 3:
                return MusicScreenKt$MusicScreen$7$2.musicScreenLambda2((SemanticsPropertyReceiver) value);
            case 4:
                return MusicScreenKt$MusicScreen$7$2.musicScreenLambda3((SemanticsPropertyReceiver) value);
            case 5:
                return MusicScreenKt$MusicScreen$7$3.musicScreenLambda4((SemanticsPropertyReceiver) value);
            case 6:
                return MusicScreenKt$MusicScreen$7$3.musicScreenLambda5((GraphicsLayerScope) value);
            case 7:
                return MusicScreenKt$MusicScreen$7$3.musicScreenLambda6((ContentDrawScope) value);
            case 8:
                return MusicScreenKt$MusicScreen$7$3.musicScreenLambda7((SemanticsPropertyReceiver) value);
            case 9:
                return AchievementViewsKt.achievementViewsLambda1(((Integer) value).intValue());
            case 10:
                return AchievementViewsKt.achievementViewsLambda2(((Integer) value).intValue());
            case 11:
                return AppAppearanceKt.appAppearanceLambda2((String) value);
            case 12:
                return AppPackWebViewKt.appPackWebViewLambda1((String) value);
            case 13:
                return ChapterFlowParagraphKt.chapterFlowParagraphLambda0(((Integer) value).intValue());
            case 14:
                return ChapterFlowParagraphKt.chapterFlowParagraphLambda1(((Integer) value).intValue());
            case 15:
                return ChapterFlowParagraphKt.chapterFlowParagraphLambda2(((Integer) value).intValue());
            case 16:
                return ChapterPickerSheetKt.chapterPickerSheetLambda1((BookRef) value);
            case 17:
                return DevotionalScreenKt.devotionalScreenLambda0((DevotionalDay) value);
            case 18:
                return HomeScreenKt.homeScreenLambda3(((Integer) value).intValue());
            case 19:
                return HomeScreenKt.homeScreenLambda4(((Boolean) value).booleanValue());
            case 20:
                return MusicScreenKt.musicScreenLambda8(((Boolean) value).booleanValue());
            case 21:
                return NavDrawerKt.navDrawerLambda11(((Integer) value).intValue());
            // classId 22 and every value outside 0..21 treat the argument as a GraphicsLayerScope
            // for parchmentFadeLambda0.
            default:
                return ParchmentFadeKt.parchmentFadeLambda0((GraphicsLayerScope) value);
        }
    }
}

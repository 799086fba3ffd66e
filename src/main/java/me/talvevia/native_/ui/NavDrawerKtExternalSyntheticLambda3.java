package me.talvevia.native_.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import me.talvevia.native_.audio.MusicPlayer;
import me.talvevia.native_.data.Parchment;

/**
 * The four untyped slots change meaning with classId. Each typed constructor sets the classId
 * whose casts in invoke match what it stored.
 */
public final class NavDrawerKtExternalSyntheticLambda3 implements Function2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final boolean flag;
    public final int changed;
    public final int defaults;
    // Selects which captured lambda body this instance runs.
    public final int classId;

    /**
     * Sets classId 2. The first Function0 goes into fourth and the second into second, so invoke
     * hands them to musicScreenLambda0 in the parameter order used here.
     */
    public NavDrawerKtExternalSyntheticLambda3(MusicPlayer musicPlayer, Function0 function0, boolean flag, Function0 function02, Function1 function1, int changed, int defaults) {
        this.classId = 2;
        this.first = musicPlayer;
        this.fourth = function0;
        this.flag = flag;
        this.second = function02;
        this.third = function1;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int flags = ((Integer) p2).intValue();
        switch (this.classId) {
            case 0:
                NavDrawerKt.SheetRow((String) this.first, (String) this.second, (Parchment) this.third, (Function0) this.fourth, this.flag, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            // classId 1, an AchievementViews body, is not in the tree.
            default:
                MusicPlayer musicPlayer = (MusicPlayer) this.first;
                MusicScreenKt.MusicScreen(musicPlayer, (Function0) this.fourth, this.flag, (Function0) this.second, (Function1) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets classId 0. The fields keep the parameter order, so the classId 0 branch reads them back
     * in that same order.
     */
    public NavDrawerKtExternalSyntheticLambda3(String text, String text2, Parchment parchment, Function0 function0, boolean flag, int changed, int defaults) {
        this.classId = 0;
        this.first = text;
        this.second = text2;
        this.third = parchment;
        this.fourth = function0;
        this.flag = flag;
        this.changed = changed;
        this.defaults = defaults;
    }
}

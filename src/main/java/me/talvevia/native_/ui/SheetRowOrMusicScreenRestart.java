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
public final class SheetRowOrMusicScreenRestart implements Function2 {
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
     * Sets classId 2. onBackHome goes into fourth and onExpand into second, so invoke
     * hands them to MusicScreen in the parameter order used here.
     */
    public SheetRowOrMusicScreenRestart(MusicPlayer musicPlayer, Function0 onBackHome, boolean flag, Function0 onExpand, Function1 onChromeHidden, int changed, int defaults) {
        this.classId = 2;
        this.first = musicPlayer;
        this.fourth = onBackHome;
        this.flag = flag;
        this.second = onExpand;
        this.third = onChromeHidden;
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
                MusicScreenKt.MusicScreen((MusicPlayer) this.first, (Function0) this.fourth, this.flag, (Function0) this.second, (Function1) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets classId 0. The fields keep the parameter order, so the classId 0 branch reads them back
     * in that same order.
     */
    public SheetRowOrMusicScreenRestart(String title, String detail, Parchment parchment, Function0 onClick, boolean flag, int changed, int defaults) {
        this.classId = 0;
        this.first = title;
        this.second = detail;
        this.third = parchment;
        this.fourth = onClick;
        this.flag = flag;
        this.changed = changed;
        this.defaults = defaults;
    }
}

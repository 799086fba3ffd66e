package me.talvevia.native_;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.talvevia.native_.ui.AppAppearanceKt;

final class ComposableSingletons$MainActivityKt$3 implements Function2<Composer,Integer,Unit> {
    public static final ComposableSingletons$MainActivityKt$3 INSTANCE = new ComposableSingletons$MainActivityKt$3();

    public ComposableSingletons$MainActivityKt$3() {
    }

    @Override
    public Unit invoke(Composer composer, Integer i) {
        invoke(composer, i.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        if (((i & 3) != 2 || !composer.getSkipping())) {
            // Outermost layer of the chain lambda_3 → AppAppearance → lambda_2 → AppTextSizingHost
            // → lambda_1, so everything the root content emits sits inside both hosts.
            AppAppearanceKt.AppAppearance(ComposableSingletons$MainActivityKt.INSTANCE.getLambda_2$app_web(), composer, 6);
        } else {
            composer.skipToGroupEnd();
        }
    }
}

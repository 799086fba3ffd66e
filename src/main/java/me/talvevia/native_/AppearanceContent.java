package me.talvevia.native_;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.talvevia.native_.ui.AppAppearanceKt;

final class AppearanceContent implements Function2<Composer,Integer,Unit> {
    public static final AppearanceContent INSTANCE = new AppearanceContent();

    public AppearanceContent() {
    }

    @Override
    public Unit invoke(Composer composer, Integer i) {
        invoke(composer, i.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        if (((i & 3) != 2 || !composer.getSkipping())) {
            // Outermost layer of the chain appContent → AppAppearance → textSizedContent →
            // AppTextSizingHost → rootContent, so everything the root content emits sits inside
            // both hosts.
            AppAppearanceKt.AppAppearance(AppContentLambdas.INSTANCE.getTextSizedContent(), composer, 6);
        } else {
            composer.skipToGroupEnd();
        }
    }
}

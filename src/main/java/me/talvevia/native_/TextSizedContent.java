package me.talvevia.native_;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.talvevia.native_.ui.AppTextSizingKt;

final class TextSizedContent implements Function2<Composer,Integer,Unit> {
    public static final TextSizedContent INSTANCE = new TextSizedContent();

    public TextSizedContent() {
    }

    @Override
    public Unit invoke(Composer composer, Integer i) {
        invoke(composer, i.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        if (((i & 3) != 2 || !composer.getSkipping())) {
            // Wraps the root-screen lambda in the text-sizing host, reading the shared rootContent
            // through INSTANCE at call time so the same instance is passed on every recomposition.
            AppTextSizingKt.AppTextSizingHost(AppContentLambdas.INSTANCE.getRootContent(), composer, 6);
        } else {
            composer.skipToGroupEnd();
        }
    }
}

package me.talvevia.native_;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class AppContentLambdas {
    /**
     * Each lambda is created once and shared for the whole process; the first argument is its
     * fixed key, so the three keys must stay distinct and unchanged.
     */
    private static Function2 rootContent = ComposableLambdaKt.composableLambdaInstance(-917666500, false, RootContent.INSTANCE);
    private static Function2 textSizedContent = ComposableLambdaKt.composableLambdaInstance(-388884717, false, TextSizedContent.INSTANCE);
    private static Function2 appContent = ComposableLambdaKt.composableLambdaInstance(1951744525, false, AppearanceContent.INSTANCE);
    public static final AppContentLambdas INSTANCE = new AppContentLambdas();

    public AppContentLambdas() {
    }

    public final Function2 getRootContent() {
        return rootContent;
    }

    public final Function2 getTextSizedContent() {
        return textSizedContent;
    }

    public final Function2 getAppContent() {
        return appContent;
    }
}

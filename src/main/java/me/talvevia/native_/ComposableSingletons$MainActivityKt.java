package me.talvevia.native_;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$MainActivityKt {
    /**
     * Each lambda is created once and shared for the whole process; the first argument is its
     * fixed key, so the three keys must stay distinct and unchanged.
     */
    private static Function2 lambda_1 = ComposableLambdaKt.composableLambdaInstance(-917666500, false, ComposableSingletons$MainActivityKt$1.INSTANCE);
    private static Function2 lambda_2 = ComposableLambdaKt.composableLambdaInstance(-388884717, false, ComposableSingletons$MainActivityKt$2.INSTANCE);
    private static Function2 lambda_3 = ComposableLambdaKt.composableLambdaInstance(1951744525, false, ComposableSingletons$MainActivityKt$3.INSTANCE);
    public static final ComposableSingletons$MainActivityKt INSTANCE = new ComposableSingletons$MainActivityKt();

    public ComposableSingletons$MainActivityKt() {
    }

    public final Function2 getLambda_1$app_web() {
        return lambda_1;
    }

    public final Function2 getLambda_2$app_web() {
        return lambda_2;
    }

    public final Function2 getLambda_3$app_web() {
        return lambda_3;
    }
}

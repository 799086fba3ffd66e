package me.talvevia.native_.update;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$MigrateGateKt {
    public static final ComposableSingletons$MigrateGateKt INSTANCE;
    private static Function2 lambda_1;

    public final Function2 getLambda_1$app_web() {
        return lambda_1;
    }

    static {
        INSTANCE = new ComposableSingletons$MigrateGateKt();
        // Built once at class load, so every caller of getLambda_1 shares this one instance.
        lambda_1 = new ComposableLambdaImpl(1705906046, false, MigrateGateContent.INSTANCE);
    }
}

package me.talvevia.native_.update;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;

public final class MigrateGateComposables {
    public static final MigrateGateComposables INSTANCE;
    private static Function2 buttonLabel;

    public final Function2 getButtonLabel() {
        return buttonLabel;
    }

    static {
        INSTANCE = new MigrateGateComposables();
        // Built once at class load, so every caller of getButtonLabel shares this one instance.
        buttonLabel = new ComposableLambdaImpl(1705906046, false, MigrateGateButtonLabel.INSTANCE);
    }
}

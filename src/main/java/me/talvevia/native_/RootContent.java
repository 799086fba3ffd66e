package me.talvevia.native_;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.talvevia.native_.update.MigrateGate;
import me.talvevia.native_.update.UpdateGateKt;

final class RootContent implements Function2<Composer,Integer,Unit> {
    public static final RootContent INSTANCE = new RootContent();

    public RootContent() {
    }

    @Override
    public Unit invoke(Composer composer, Integer i) {
        invoke(composer, i.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Only when the low two bits of i equal 2 and the composer reports skipping is the body
        // bypassed; otherwise the root screen, both gates and the rate prompt are emitted, in this order.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            MainActivityKt.RootScreen(composer, 0);
            UpdateGateKt.UpdateGate(null, null, composer, 0, 3);
            MigrateGate.INSTANCE.Host(null, composer, 48, 1);
            new RatePromptHost(0, 1).invoke(composer, 0);
            return;
        }
        composer.skipToGroupEnd();
    }
}

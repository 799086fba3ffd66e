package me.talvevia.native_.update;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class MigrateGateButtonLabel implements Function2 {
    public static final MigrateGateButtonLabel INSTANCE = new MigrateGateButtonLabel();

    public MigrateGateButtonLabel() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Bridge from the untyped call; a non-Number changed argument throws ClassCastException.
        this.invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Skips only when the low two bits of changed equal 2 and the composer allows skipping;
        // otherwise the label is emitted again.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            MigrateGateKt.migrateGateLabel("换到可直接更新的版本", composer, 6);
        }
    }
}

package me.talvevia.native_.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SpeechKind {
    PLAIN("plain"),
    DIVINE("divine"),
    HUMAN("human");

    /**
     * Lower-case string form of each constant. Nothing here maps a raw value back to a constant.
     */
    private final java.lang.String raw;

    /**
     * Built once from values(), so getEntries always returns the same list in declaration order.
     */
    @org.jetbrains.annotations.NotNull
    private static final EnumEntries<me.talvevia.native_.data.SpeechKind> $ENTRIES = EnumEntriesKt.enumEntries(values());

    SpeechKind(java.lang.String raw) {
        this.raw = raw;
    }

    @org.jetbrains.annotations.NotNull
    public static EnumEntries<me.talvevia.native_.data.SpeechKind> getEntries() {
        return $ENTRIES;
    }

    public final java.lang.String getRaw() {
        return raw;
    }
}

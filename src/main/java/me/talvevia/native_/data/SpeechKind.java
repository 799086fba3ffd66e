/*
 * Lists three kinds of speech, each tied to a fixed lowercase string returned by getRaw.
 */
package me.talvevia.native_.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SpeechKind {
    PLAIN("plain"),
    DIVINE("divine"),
    HUMAN("human");

    private final String raw;

    /**
     * Filled once from values(), so getEntries keeps declaration order: PLAIN, DIVINE, HUMAN.
     */
    @NotNull
    private static final EnumEntries<SpeechKind> ENTRIES = EnumEntriesKt.enumEntries(values());

    SpeechKind(String raw) {
        this.raw = raw;
    }

    @NotNull
    public static EnumEntries<SpeechKind> getEntries() {
        return ENTRIES;
    }

    public final String getRaw() {
        return raw;
    }
}

/*
 * Three repeat modes, each with the lowercase string from getRaw. getEntries keeps declaration
 * order: OFF, ONE, ALL.
 */
package me.talvevia.native_.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MusicRepeatMode {
    OFF("off"),
    ONE("one"),
    ALL("all");

    private static final EnumEntries<MusicRepeatMode> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String raw;

    MusicRepeatMode(String raw) {
        this.raw = raw;
    }

    public final String getRaw() {
        return this.raw;
    }

    public static EnumEntries<MusicRepeatMode> getEntries() {
        return ENTRIES;
    }
}

/*
 * Two edition variants, each paired with the lowercase string returned by getRaw. getEntries lists
 * them in declaration order, GUIDE first.
 */
package me.talvevia.native_.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InfoEditionVariant {
    GUIDE("guide"),
    INFO("info");

    private static final EnumEntries<InfoEditionVariant> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String raw;

    InfoEditionVariant(String raw) {
        this.raw = raw;
    }

    public final String getRaw() {
        return this.raw;
    }

    public static EnumEntries<InfoEditionVariant> getEntries() {
        return ENTRIES;
    }
}

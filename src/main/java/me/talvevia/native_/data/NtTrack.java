/*
 * Two tracks, OT and NT, each paired with its lowercase raw string. getEntries lists them with OT
 * first.
 */
package me.talvevia.native_.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NtTrack {
    OT("ot"),
    NT("nt");

    private static final EnumEntries<NtTrack> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String raw;

    NtTrack(String raw) {
        this.raw = raw;
    }

    public final String getRaw() {
        return this.raw;
    }

    public static EnumEntries<NtTrack> getEntries() {
        return ENTRIES;
    }
}

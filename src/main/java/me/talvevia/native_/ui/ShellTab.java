/*
 * Lists the six top-level shell tabs; getEntries returns them in declaration order from a list
 * built once.
 */
package me.talvevia.native_.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Top-level shell tabs.
 */
public enum ShellTab {
    HOME,
    MAP,
    MUSIC,
    PLAN,
    READ,
    EXPLORE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

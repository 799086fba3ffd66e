/*
 * Three loop modes for playback that cycle in a fixed ring through getNext, each with a short
 * badge text from getBadge.
 */
package me.talvevia.native_.audio;

import androidx.startup.StartupException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoopMode {
    FORWARD,
    CHAPTER,
    BOOK;

    private static final EnumEntries<LoopMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LoopMode> getEntries() {
        return ENTRIES;
    }

    /**
     * The cycle runs FORWARD to CHAPTER to BOOK and back to FORWARD, so three calls return to the
     * start.
     */
    public final LoopMode getNext() {
        switch (this) {
            case FORWARD:
                return CHAPTER;
            case CHAPTER:
                return BOOK;
            case BOOK:
                return FORWARD;
            default:
                throw new StartupException();
        }
    }

    public final String getBadge() {
        switch (this) {
            case FORWARD:
                // FORWARD has no badge and returns null, so callers must handle null.
                return null;
            case CHAPTER:
                return "1";
            case BOOK:
                return "B";
            default:
                throw new StartupException();
        }
    }
}

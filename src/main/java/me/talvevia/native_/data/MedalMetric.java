/*
 * Sixteen named metrics with no data of their own, declared in alphabetical order. getEntries
 * returns them in that order, and inserting a constant shifts the ordinal of every constant after
 * it.
 */
package me.talvevia.native_.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MedalMetric {
    BOOKS_COMPLETED,
    BOTH_TESTAMENTS,
    CHAPTERS_OPENED,
    CHAPTERS_READ,
    FAVORITES,
    FULL_WEEKS,
    LISTEN_HOURS,
    LISTEN_HOURS_THIS_MONTH,
    MORNING_DAYS,
    NIGHT_DAYS,
    NT_BOOKS_COMPLETED,
    OT_BOOKS_COMPLETED,
    PLAN_DAYS,
    READING_DAYS,
    SAME_BOOK_STREAK,
    STREAK_DAYS;

    private static final EnumEntries<MedalMetric> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MedalMetric> getEntries() {
        return ENTRIES;
    }
}

/*
 * Turns reading-plan prefs and a date, which defaults to today, into plan positions. dayIndex
 * counts days from the anchor and clamps the result into 0..dayCount-1. effectiveDayIndex adds the
 * ahead offset and clamps again. ntPlanDay and effectiveEpochDay give counters with no upper bound
 * for pointer-style plans.
 */
package me.talvevia.native_.data

import java.time.LocalDate

/** Pure plan math: day index, effective day, NT repeat pointer. */
object ReadingPlanRules {

    /** 0-based day index for a plan whose total units is [dayCount]. */
    fun dayIndex(prefs: ReadingPlanPrefs, dayCount: Int, now: LocalDate = LocalDate.now()): Int {
        // A non-positive dayCount returns 0, so the dayCount - 1 clamp below never goes negative.
        if (dayCount < 1) return 0
        val today = PlanDates.localDateString(now)
        val raw = when (prefs.anchor) {
            PlanAnchor.CALENDAR_EASTER -> PlanDates.daysBetween("2026-04-05", today)
            PlanAnchor.CALENDAR_JAN1 -> PlanDates.daysBetween(PlanDates.jan1(now.year), today)
            // A missing start falls back to today, which gives zero elapsed days.
            PlanAnchor.FROM_TODAY -> PlanDates.daysBetween(prefs.startedOn ?: today, today)
        }
        val elapsed = if (raw >= 0) raw else 0
        // With dayCount 365, 400 elapsed days give 364, and a date before the anchor gives 0.
        return if (elapsed >= dayCount) dayCount - 1 else elapsed
    }

    fun effectiveDayIndex(prefs: ReadingPlanPrefs, dayCount: Int, now: LocalDate = LocalDate.now()): Int {
        if (dayCount < 1) return 0
        val idx = dayIndex(prefs, dayCount, now)
        // With idx 360, ahead 10 and dayCount 365, the result is capped at 364.
        return minOf(maxOf(0, idx + prefs.ahead), dayCount - 1)
    }

    fun ntPlanDay(prefs: ReadingPlanPrefs, now: LocalDate = LocalDate.now()): Int {
        val today = PlanDates.localDateString(now)
        val started = prefs.startedOn?.trim().orEmpty().ifEmpty { today }
        // The count is 1-based: a start of today gives 1, and a start in the future clamps to 1.
        return maxOf(1, PlanDates.daysBetween(started, today) + 1)
    }

    fun effectiveEpochDay(prefs: ReadingPlanPrefs, now: LocalDate = LocalDate.now()): Int {
        // Other plans use daySinceEpoch, and the ahead offset is added with no cap.
        val real = if (prefs.isNtDeepRepeat) ntPlanDay(prefs, now) else PlanDates.daySinceEpoch(now)
        return real + prefs.ahead
    }
}

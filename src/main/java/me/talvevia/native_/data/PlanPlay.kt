package me.talvevia.native_.data

import java.time.LocalDate

/** Day arithmetic for playing a plan day. */
object PlanPlay {
    /** The content day shown at [dayOffset] from today when the reader is [ahead] days ahead. */
    fun contentAhead(dayOffset: Int, ahead: Int): Int = dayOffset + ahead

    fun isoDate(date: LocalDate): String = PlanDates.localDateString(date)
}

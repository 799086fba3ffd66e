package me.talvevia.native_.data

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** Plan dates as ISO yyyy-MM-dd strings. */
object PlanDates {
    fun localDateString(date: LocalDate): String = date.toString()

    /** Whole days from [fromIso] to [toIso]; 0 when either is not an ISO date. */
    fun daysBetween(fromIso: String, toIso: String): Int = runCatching {
        ChronoUnit.DAYS.between(LocalDate.parse(fromIso.trim()), LocalDate.parse(toIso.trim())).toInt()
    }.getOrDefault(0)

    fun jan1(year: Int): String = localDateString(LocalDate.of(year, 1, 1))

    fun daySinceEpoch(date: LocalDate): Int = date.toEpochDay().toInt()
}

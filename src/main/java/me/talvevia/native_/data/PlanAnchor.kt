package me.talvevia.native_.data

/** Where a plan's day 1 falls: Easter 2026, January 1 of this year, or the day the plan was started. */
enum class PlanAnchor(val raw: String) {
    CALENDAR_EASTER("calendar-easter"),
    CALENDAR_JAN1("calendar-jan1"),
    FROM_TODAY("from-today");

    companion object {
        fun from(raw: String?): PlanAnchor? = entries.firstOrNull { it.raw == raw?.trim() }
    }
}

/*
 * Holds a user's reading-plan settings and rebuilds them from loosely typed stored fields.
 * fromFields either returns null for a record it cannot accept or returns normalized prefs:
 * non-positive counts become null, chosen is either true or null, and a calendar-Easter anchor
 * always gets the fixed start constant. The computed properties supply the ahead offset and plan
 * kind that ReadingPlanRules reads.
 */
package me.talvevia.native_.data

/** Reading-plan preferences. */
data class ReadingPlanPrefs(
    val planId: String,
    val anchor: PlanAnchor,
    val startedOn: String? = null,
    val dayCount: Int? = null,
    val aheadDays: Int? = null,
    val ntDeepRepeatPace: Int? = null,
    val chosen: Boolean? = null,
    val selectedAt: String? = null,
) {
    /**
     * A missing or negative ahead count reads as zero, so aheadDays of -3 gives 0.
     */
    val ahead: Int get() = maxOf(0, aheadDays ?: 0)
    val isTripleLoop: Boolean get() = planId == "triple-loop"
    val isNtDeepRepeat: Boolean get() = planId == "nt-deep-repeat"
    val isPointerPlan: Boolean get() = isTripleLoop || isNtDeepRepeat

    companion object {
        /**
         * The fallback has no pace, no ahead offset and no chosen flag.
         */
        fun default(): ReadingPlanPrefs = ReadingPlanPrefs(
            planId = "triple-loop",
            anchor = PlanAnchor.CALENDAR_EASTER,
            startedOn = "2026-04-05",
            dayCount = 1,
        )

        fun fromFields(
            version: Int?,
            rawPlanId: String?,
            rawAnchor: String?,
            rawStartedOn: String?,
            dayCount: Int?,
            aheadDays: Int?,
            ntPace: Int?,
            chosenFlag: Boolean?,
            selectedAt: String?,
        ): ReadingPlanPrefs? {
            // Only version 1 is accepted, and a null version also yields null.
            if (version != 1) return null
            val planId = rawPlanId?.trim().orEmpty()
            if (planId.isEmpty()) return null
            val anchor = PlanAnchor.from(rawAnchor) ?: return null
            val startedOn = rawStartedOn?.trim()
            // A from-today plan needs a start date, so a blank or whitespace-only start rejects
            // the whole record.
            if (anchor == PlanAnchor.FROM_TODAY && startedOn.isNullOrEmpty()) return null
            val pace = when {
                // A pace is kept only if PACES lists it; otherwise nt-deep-repeat falls back to 7
                // and other plans get null, so nt-deep-repeat with an unlisted pace yields 7.
                ntPace != null && NtDeepRepeat.PACES.contains(ntPace) -> ntPace
                planId == "nt-deep-repeat" -> 7
                else -> null
            }
            // A calendar-Easter anchor ignores the stored start; other anchors keep the trimmed
            // start, with empty mapped to null.
            val resolvedStarted = when (anchor) {
                PlanAnchor.CALENDAR_EASTER -> "2026-04-05"
                else -> startedOn?.takeIf { it.isNotEmpty() }
            }
            val resolvedDayCount = dayCount?.takeIf { it > 0 }
            return ReadingPlanPrefs(
                planId = planId,
                anchor = anchor,
                startedOn = resolvedStarted,
                dayCount = resolvedDayCount,
                aheadDays = aheadDays?.takeIf { it > 0 },
                ntDeepRepeatPace = pace,
                chosen = if (chosenFlag == true) true else null,
                selectedAt = selectedAt,
            )
        }
    }
}

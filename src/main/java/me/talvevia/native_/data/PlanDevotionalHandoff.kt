package me.talvevia.native_.data

/** Whether today's devotional follows the plan's chapter audio. */
object PlanDevotionalHandoff {
    /**
     * True when the last chapter of the plan day has just ended during plan playback, the user wants
     * the devotional after reading, the devotional page is on today (or on no date), and the user has
     * not left the plan tab (null = unknown).
     */
    fun shouldPlay(
        chapterEnded: Boolean,
        planPlaying: Boolean,
        planChapterCount: Int,
        planIndex: Int,
        devotionalDateIso: String?,
        todayIso: String,
        afterReading: Boolean,
        onPlanTab: Boolean?,
    ): Boolean = chapterEnded && planPlaying && afterReading && onPlanTab != false &&
        planChapterCount > 0 && planIndex >= planChapterCount - 1 &&
        (devotionalDateIso == null || devotionalDateIso == todayIso)
}

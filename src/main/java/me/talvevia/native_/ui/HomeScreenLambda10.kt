package me.talvevia.native_.ui

// Shared body for several flag-guarded actions, picked by classId.
internal class HomeScreenLambda10(
    private val flag: Boolean,
    private val action: () -> Any?,
    private val classId: Int,
) : () -> Any? {
    /**
     * Any classId other than 0 to 3 falls through to the plan-widgets action, so an unknown id is
     * never rejected.
     */
    override fun invoke(): Any? =
        when (classId) {
            0 -> homeScreenFlagAction(action, flag)
            1 -> PlaybackDock3.primaryFlagAction(action, flag)
            2 -> PlaybackDock3.secondaryFlagAction(action, flag)
            3 -> medalDetailFlagAction(action, flag)
            else -> planWidgetsFlagAction(action, flag)
        }
}

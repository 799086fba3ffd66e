package me.talvevia.native_.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

// Shared semantics body, picked by classId.
internal class HomeScreenLambda11(
    private val classId: Int,
    private val text: String,
    private val flag: Boolean,
) : (SemanticsPropertyReceiver) -> Any? {
    /**
     * The two-argument form always sets classId to 2, which selects the toggle semantics branch.
     */
    constructor(text: String, flag: Boolean) : this(2, text, flag)

    /**
     * Any classId other than 0 or 1 uses the toggle semantics.
     */
    override fun invoke(p1: SemanticsPropertyReceiver): Any? =
        when (classId) {
            0 -> homeScreenOptionSemantics(text, flag, p1)
            1 -> HomeScreen8ControlItems1.controlSemantics(text, flag, p1)
            else -> homeScreenToggleSemantics(text, flag, p1)
        }
}

package me.talvevia.native_.ui

// Shared body wrapping a single action, picked by kind.
internal class RunCallbackAction(
    private val action: () -> Any?,
    private val kind: Int,
) : () -> Any? {
    /**
     * Any nonzero kind falls through to the shell tab bar action.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> homeScreenRunAction(action)
            else -> shellTabBarRunAction(action)
        }
}

internal fun homeScreenRunAction(action: () -> Any?) = action()

internal fun shellTabBarRunAction(action: () -> Any?) = action()

/*
 * Wraps an action in a function object whose invoke runs the action once and returns whatever it
 * returns.
 */
package me.talvevia.native_.ui

// Shared body wrapping a single action, picked by classId.
internal class RunCallbackAction(
    private val action: () -> Any?,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (classId) {
            // Any classId other than 0, negatives included, takes the shellTabBarRunAction branch.
            // Both branches behave the same.
            0 -> homeScreenRunAction(action)
            else -> shellTabBarRunAction(action)
        }
}

internal fun homeScreenRunAction(action: () -> Any?) = action()

internal fun shellTabBarRunAction(action: () -> Any?) = action()

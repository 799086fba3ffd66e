package me.talvevia.native_.ui

// Shared body passing a text to a callback, picked by classId.
internal class SelectOptionAction(
    private val classId: Int,
    private val text: String,
    private val onAction: (Any?) -> Any?,
) : () -> Any? {
    /**
     * Only classId 0 selects on the home screen; every other id uses the highlight bar.
     */
    override fun invoke(): Any? =
        when (classId) {
            0 -> homeScreenSelectValue(text, onAction)
            else -> highlightBarSelectValue(text, onAction)
        }
}

/** An album option's click: hands its value to the callback. */
internal fun homeScreenSelectValue(text: String, onAction: (Any?) -> Any?) = onAction(text)

/** A highlight swatch's click: hands its value to the callback. */
internal fun highlightBarSelectValue(text: String, onAction: (Any?) -> Any?) = onAction(text)

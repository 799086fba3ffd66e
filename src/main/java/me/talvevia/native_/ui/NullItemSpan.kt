package me.talvevia.native_.ui

// Default content type for list items: none.
object NullItemSpan : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

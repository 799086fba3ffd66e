package me.talvevia.native_.ui

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Maps an index to the content type of the item there; an index out of range throws.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}

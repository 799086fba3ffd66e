package me.talvevia.native_.ui

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Maps an index to the key of the item there; an index out of range throws.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}

/*
 * Maps a list index to its item's content type via the function.
 */
package me.talvevia.native_.ui

class IndexedItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

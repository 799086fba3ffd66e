package me.talvevia.native_.data

import kotlin.math.max

/** A reading in a plan: a chapter range of a book, optionally narrowed to verses.
 *  The label is informational. */
data class PlanReading(
    val bookId: String,
    val startChapter: Int,
    val endChapter: Int,
    val startVerse: Int? = null,
    val endVerse: Int? = null,
    val label: String = "",
) {
    /** Every chapter this reading covers, as pointers. */
    val chapters: List<PlanPointer>
        get() {
            // Clamping keeps the list non-empty: start 0 and end -2 give only chapter 1.
            val lo = max(1, startChapter)
            val hi = max(lo, endChapter)
            return (lo..hi).map { PlanPointer(bookId, it) }
        }

    /** The displayed range, e.g. "John 1:1–51" or "Isaiah 53–55". */
    val display: String
        get() {
            // Falls back to the raw book id when the catalog has no entry
            val bookName = BibleCatalog.book(bookId)?.let { it.name(AppLocale.current) } ?: bookId
            if (startChapter == endChapter) {
                val sv = startVerse
                val ev = endVerse
                return if (sv != null && ev != null) {
                    // Equal verses print as one reference, e.g. "John 3:16".
                    if (sv == ev) "$bookName $startChapter:$startVerse" else "$bookName $startChapter:$startVerse–$ev"
                } else "$bookName $startChapter"
            }
            // Verses show only when both bounds are set; a lone startVerse or endVerse is dropped
            // from the text.
            return if (startVerse != null && endVerse != null)
                "$bookName $startChapter:$startVerse–$endChapter:$endVerse"
            else
                "$bookName $startChapter–$endChapter"
        }
}

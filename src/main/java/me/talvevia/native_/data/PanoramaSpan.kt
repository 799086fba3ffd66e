package me.talvevia.native_.data

/** Chapters [first]..[last] of a book; by default the whole book. */
data class PanoramaSpan(
    val bookId: String,
    val first: Int = 1,
    val last: Int = BibleCatalog.book(bookId)?.chapterCount ?: first,
)

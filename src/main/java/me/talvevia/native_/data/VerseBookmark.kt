package me.talvevia.native_.data

/** One saved verse; [savedAt] is epoch ms. */
data class VerseBookmark(
    val bookId: String,
    val bookName: String,
    val chapter: Int,
    val verse: Int,
    val translationId: String,
    val text: String,
    val savedAt: Double,
)

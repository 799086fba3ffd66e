package me.talvevia.native_.data

/** A referenced passage: [verseStart]..[verseEnd] of one chapter; higher [priority] ranks first. */
data class XrefTarget(
    val bookId: String,
    val chapter: Int,
    val verseStart: Int,
    val verseEnd: Int,
    val priority: Int,
)

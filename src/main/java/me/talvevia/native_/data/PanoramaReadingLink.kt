/*
 * Bilingual reading reference: book, chapter, verses text, kind and reason.
 */
package me.talvevia.native_.data

data class PanoramaReadingLink(
    val bookId: String,
    val chapter: Int,
    val verses: String,
    val kindZh: String,
    val kindEn: String,
    val reasonZh: String,
    val reasonEn: String,
)

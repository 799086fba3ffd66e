/*
 * Holds one book chapter's markdown together with its role and its publish-time string.
 */
package me.talvevia.native_.data

data class InfoEditionChapter(
    val bookId: String,
    val chapter: Int,
    val roleId: String,
    val roleLabel: String,
    val markdown: String,
    val publishedAt: String,
)

package me.talvevia.native_.data

import android.content.Context

/** The cross references of one verse: the passages it cites and the verses that cite it. */
data class VerseXrefs(
    val outgoing: List<XrefTarget>,
    val incoming: List<XrefTarget>,
) {
    companion object {
        /** Null when no cross-reference file is at hand. */
        fun load(context: Context, bookId: String, chapter: Int, verse: Int): VerseXrefs? {
            val db = XrefDatabase.open(context) ?: return null
            return try {
                db.verseXrefs(bookId, chapter, verse)
            } finally {
                db.close()
            }
        }

        fun versesWithRefs(context: Context, bookId: String, chapter: Int): Set<Int> {
            val db = XrefDatabase.open(context) ?: return emptySet()
            return try {
                db.versesWithXrefs(bookId, chapter)
            } finally {
                db.close()
            }
        }
    }
}

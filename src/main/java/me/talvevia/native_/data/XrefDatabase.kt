package me.talvevia.native_.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * The cross-reference file (pack key `scripture-xrefs`). Schema:
 * `xrefs(book TEXT, chapter INTEGER, verse INTEGER, target_book TEXT, target_chapter INTEGER,
 * target_verse_start INTEGER, target_verse_end INTEGER, priority INTEGER)`, one row per reference
 * from (book, chapter, verse) to the target passage (target_verse_end >= target_verse_start).
 */
class XrefDatabase private constructor(private val db: SQLiteDatabase) {

    /** Verses of the chapter that cite a passage or fall in a cited one. */
    fun versesWithXrefs(bookId: String, chapter: Int): Set<Int> {
        val args = arrayOf(bookId, chapter.toString())
        val out = sortedSetOf<Int>()
        db.rawQuery("SELECT DISTINCT verse FROM xrefs WHERE book = ? AND chapter = ?", args).use { c ->
            while (c.moveToNext()) out += c.getInt(0)
        }
        db.rawQuery(
            "SELECT target_verse_start, target_verse_end FROM xrefs WHERE target_book = ? AND target_chapter = ?",
            args,
        ).use { c ->
            while (c.moveToNext()) out += c.getInt(0)..c.getInt(1)
        }
        return out
    }

    fun verseXrefs(bookId: String, chapter: Int, verse: Int): VerseXrefs {
        val v = verse.toString()
        val outgoing = targets(
            "SELECT target_book, target_chapter, target_verse_start, target_verse_end, priority FROM xrefs " +
                "WHERE book = ? AND chapter = ? AND verse = ? ORDER BY priority DESC, rowid",
            arrayOf(bookId, chapter.toString(), v),
        )
        val incoming = targets(
            "SELECT book, chapter, verse, verse, priority FROM xrefs WHERE target_book = ? AND target_chapter = ? " +
                "AND target_verse_start <= ? AND target_verse_end >= ? " +
                "ORDER BY priority DESC, rowid",
            arrayOf(bookId, chapter.toString(), v, v),
        )
        return VerseXrefs(outgoing, incoming)
    }

    private fun targets(sql: String, args: Array<String>): List<XrefTarget> = db.rawQuery(sql, args).use { c ->
        buildList {
            while (c.moveToNext()) add(XrefTarget(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)))
        }
    }

    fun close() = db.close()

    companion object {
        private const val KEY = "scripture-xrefs"

        /** The downloaded pack when complete, else the bundled asset; null when neither opens. */
        fun open(context: Context): XrefDatabase? {
            val downloaded = TranslationDownloader.localFile(context, KEY)
            val file = if (SQLiteDownload.isComplete(downloaded)) downloaded
            else ScriptureDatabase.ensureOnDisk(context, "$KEY.sqlite") ?: return null
            return runCatching {
                XrefDatabase(SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY))
            }.getOrNull()
        }
    }
}

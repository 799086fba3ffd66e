package me.talvevia.native_.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * The downloaded info edition, `filesDir/info-edition.sqlite`. Schema:
 * `chapters(book TEXT, chapter INTEGER, variant TEXT, lang TEXT, role_id TEXT, role_label TEXT,
 * markdown TEXT, published_at TEXT)` keyed by (book, chapter, variant, lang); `variant` is an
 * [InfoEditionVariant] raw value, `lang` is "zh" or "en".
 */
class InfoEditionDatabase private constructor(private val db: SQLiteDatabase) {

    fun chapter(bookId: String, chapter: Int, variant: InfoEditionVariant, english: Boolean): InfoEditionChapter? =
        db.rawQuery(
            "SELECT role_id, role_label, markdown, published_at FROM chapters " +
                "WHERE book = ? AND chapter = ? AND variant = ? AND lang = ?",
            arrayOf(bookId, chapter.toString(), variant.raw, if (english) "en" else "zh"),
        ).use { c ->
            if (c.moveToFirst()) InfoEditionChapter(bookId, chapter, c.getString(0), c.getString(1), c.getString(2), c.getString(3)) else null
        }

    fun close() = db.close()

    companion object {
        internal fun localFile(context: Context): File = File(context.applicationContext.filesDir, "info-edition.sqlite")

        /** Null until a complete copy is downloaded (there is no bundled one). */
        fun open(context: Context): InfoEditionDatabase? {
            val file = localFile(context)
            if (!SQLiteDownload.isComplete(file)) return null
            return runCatching {
                InfoEditionDatabase(SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY))
            }.getOrNull()
        }
    }
}

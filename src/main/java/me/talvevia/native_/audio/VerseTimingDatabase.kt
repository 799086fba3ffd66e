package me.talvevia.native_.audio

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * The downloaded verse-timings sidecar (see [VerseTimingsDownloader]): per chapter, when each
 * verse starts and ends in the chapter audio. Table `timings(translation_id, book_id, chapter,
 * verse, start, end)`, times in seconds.
 */
class VerseTimingDatabase private constructor(private val db: SQLiteDatabase) {

    data class Cue(val verse: Int, val start: Double, val end: Double)

    fun timings(translationId: String, bookId: String, chapter: Int): List<Cue> =
        db.rawQuery(
            "SELECT verse, start, \"end\" FROM timings WHERE translation_id = ? AND book_id = ? AND chapter = ? ORDER BY start",
            arrayOf(translationId, bookId, chapter.toString()),
        ).use { c ->
            buildList { while (c.moveToNext()) add(Cue(c.getInt(0), c.getDouble(1), c.getDouble(2))) }
        }

    fun close() = db.close()

    companion object {
        /** Null until the sidecar is installed. */
        fun open(context: Context): VerseTimingDatabase? {
            if (!VerseTimingsDownloader.isInstalled(context)) return null
            val file = VerseTimingsDownloader.localFile(context)
            return runCatching {
                VerseTimingDatabase(SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY))
            }.getOrNull()
        }
    }
}

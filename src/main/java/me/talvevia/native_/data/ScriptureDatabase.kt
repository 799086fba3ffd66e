package me.talvevia.native_.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** One verse as the reader shows it. [speechParts] splits the text by speaker; null when unmarked. */
data class LoadedVerse(
    val number: Int,
    val text: String,
    val themeRepeatCount: Int = 0,
    val isGolden: Boolean = false,
    val speechParts: List<SpeechPart>? = null,
)

data class SpeechPart(val kind: SpeechKind, val text: String)

/** Which verses a search covers; BOOK and CHAPTER narrow to the search's [SearchChapterRef]. */
enum class ScriptureSearchScope(val raw: String) {
    ALL("all"), OLD_TESTAMENT("ot"), NEW_TESTAMENT("nt"), BOOK("book"), CHAPTER("chapter");

    companion object {
        fun parse(raw: String?): ScriptureSearchScope =
            entries.firstOrNull { it.raw == raw?.trim()?.lowercase() } ?: ALL
    }
}

data class SearchChapterRef(val bookId: String, val chapter: Int)

/**
 * Read-only access to one translation file. Schema:
 * `verses(book TEXT, chapter INTEGER, verse INTEGER, text TEXT, theme_repeat_count INTEGER, golden INTEGER)`
 * keyed by (book, chapter, verse), and `speech_parts(book, chapter, verse, part INTEGER, kind TEXT, text TEXT)`
 * keyed by (book, chapter, verse, part), `kind` being a [SpeechKind] raw value, and `books(book TEXT, name TEXT)`,
 * the translation's own book names keyed by book.
 */
class ScriptureDatabase private constructor(
    private val translationId: String,
    private val db: SQLiteDatabase,
) {
    data class Hit(val bookId: String, val bookName: String, val chapter: Int, val verse: Int, val text: String)

    data class SearchResult(val hits: List<Hit>, val total: Int)

    fun loadChapter(bookId: String, chapter: Int): List<LoadedVerse> {
        val args = arrayOf(bookId, chapter.toString())
        val parts = HashMap<Int, MutableList<SpeechPart>>()
        db.rawQuery(
            "SELECT verse, kind, text FROM speech_parts WHERE book = ? AND chapter = ? ORDER BY verse, part", args,
        ).use { c ->
            while (c.moveToNext()) {
                val kind = SpeechKind.values().firstOrNull { it.raw == c.getString(1) } ?: SpeechKind.PLAIN
                parts.getOrPut(c.getInt(0)) { ArrayList() }.add(SpeechPart(kind, c.getString(2)))
            }
        }
        return db.rawQuery(
            "SELECT verse, text, theme_repeat_count, golden FROM verses WHERE book = ? AND chapter = ? ORDER BY verse",
            args,
        ).use { c ->
            buildList {
                while (c.moveToNext()) {
                    add(LoadedVerse(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3) != 0, parts[c.getInt(0)]))
                }
            }
        }
    }

    /** The book names this translation carries, by book id. */
    fun bookNames(): Map<String, String> = db.rawQuery("SELECT book, name FROM books", null).use { c ->
        buildMap { while (c.moveToNext()) put(c.getString(0), c.getString(1)) }
    }

    /**
     * A typed reference ("约 3:16", "John 3") gives that chapter or verse; any other text is found
     * as a phrase in the verses [scope] covers, in canonical order.
     */
    fun search(query: String, scope: ScriptureSearchScope, chapterRef: SearchChapterRef?): SearchResult {
        val text = ScriptureSearchRules.normalize(query)
        if (text.isEmpty()) return SearchResult(emptyList(), 0)
        ScriptureReferenceParser.parse(text)?.let { ref ->
            val verses = loadChapter(ref.book.id, ref.chapter).filter { ref.verse == null || it.number == ref.verse }
            if (verses.isNotEmpty()) {
                return SearchResult(verses.map { hit(ref.book.id, ref.chapter, it.number, it.text) }, verses.size)
            }
        }
        var where = "text LIKE ? ESCAPE '\\'"
        val args = arrayListOf("%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%")
        if (chapterRef != null && (scope == ScriptureSearchScope.BOOK || scope == ScriptureSearchScope.CHAPTER)) {
            where += " AND book = ?"
            args += chapterRef.bookId
            if (scope == ScriptureSearchScope.CHAPTER) {
                where += " AND chapter = ?"
                args += chapterRef.chapter.toString()
            }
        }
        val hits = db.rawQuery("SELECT book, chapter, verse, text FROM verses WHERE $where", args.toTypedArray())
            .use { c ->
                buildList {
                    while (c.moveToNext()) {
                        val number = BibleCatalog.book(c.getString(0))?.number ?: Int.MAX_VALUE
                        val inScope = when (scope) {
                            ScriptureSearchScope.OLD_TESTAMENT -> number <= 39
                            ScriptureSearchScope.NEW_TESTAMENT -> number in 40..66
                            else -> true
                        }
                        if (inScope) add(number to hit(c.getString(0), c.getInt(1), c.getInt(2), c.getString(3)))
                    }
                }
            }
            .sortedWith(compareBy({ it.first }, { it.second.chapter }, { it.second.verse }))
            .map { it.second }
        return SearchResult(hits, hits.size)
    }

    private fun hit(bookId: String, chapter: Int, verse: Int, text: String): Hit {
        val language = ScriptureTranslation.find(translationId)?.language.orEmpty()
        val name = BibleCatalog.book(bookId)?.name(ReadDisplayLocale.resolve(AppLocale.current, language)) ?: bookId
        return Hit(bookId, name, chapter, verse, text)
    }

    fun close() = db.close()

    companion object {
        /** The downloaded copy when complete, else the bundled asset; null when neither opens. */
        fun open(context: Context, translationId: String): ScriptureDatabase? {
            val downloaded = TranslationDownloader.localFile(context, translationId)
            val file = if (SQLiteDownload.isComplete(downloaded)) downloaded
            else ensureOnDisk(context, "$translationId.sqlite") ?: return null
            return runCatching {
                ScriptureDatabase(
                    translationId,
                    SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY),
                )
            }.getOrNull()
        }

        /**
         * The asset [fileName] copied to `filesDir/bundled/` (again after an app update); null when
         * no such asset ships.
         */
        @Synchronized
        fun ensureOnDisk(context: Context, fileName: String): File? {
            val app = context.applicationContext
            val target = File(File(app.filesDir, "bundled"), fileName)
            val updatedAt = runCatching { app.packageManager.getPackageInfo(app.packageName, 0).lastUpdateTime }
                .getOrDefault(0L)
            if (SQLiteDownload.isComplete(target) && target.lastModified() >= updatedAt) return target
            return runCatching {
                target.parentFile?.mkdirs()
                val temporary = File(target.path + ".part")
                app.assets.open(fileName).use { input -> temporary.outputStream().use { input.copyTo(it) } }
                if (!temporary.renameTo(target)) error("Cannot move $fileName")
                target
            }.getOrNull()
        }
    }
}

object ChapterLoader {
    /**
     * The chapter's verses in [translationId], downloading a DOWNLOAD translation first when it is
     * not on disk; null when the text cannot be read.
     */
    suspend fun load(
        context: Context,
        downloader: TranslationDownloader,
        translationId: String,
        bookId: String,
        chapter: Int,
    ): List<LoadedVerse>? = withContext(Dispatchers.IO) {
        val translation = ScriptureTranslation.find(translationId)
        if (translation?.delivery == TranslationDelivery.DOWNLOAD &&
            !TranslationDownloader.isInstalled(context, translationId)
        ) {
            downloader.download(translation)
        }
        val db = ScriptureDatabase.open(context, translationId) ?: return@withContext null
        try {
            runCatching { db.loadChapter(bookId, chapter) }.getOrNull()
        } finally {
            db.close()
        }
    }
}

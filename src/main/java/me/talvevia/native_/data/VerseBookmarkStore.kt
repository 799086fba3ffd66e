/*
 * Keeps bookmarked verses and removal tombstones in two in-memory maps, loaded once from
 * SharedPreferences when the store is built. toggle and the syncValue setter each change the maps
 * and then write both back in one prefs edit, so prefs mirror memory after every change. Saving a
 * verse drops its tombstone, and the sync setter drops the tombstone of every saved key.
 */
package me.talvevia.native_.data

import android.content.Context
import org.json.JSONObject

/**
 * Saved verses keyed by [VerseBookmarkRules.key], kept in prefs as the per-verse JSON of
 * [VerseBookmarkRules.serialize]; removing a verse leaves a tombstone for sync.
 */
class VerseBookmarkStore(context: Context) {
    /**
     * Falls back to the given context when applicationContext is null.
     */
    private val app = context.applicationContext ?: context
    private val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Copied into a LinkedHashMap so it can be changed and keeps insertion order.
     */
    private val store = LinkedHashMap(VerseBookmarkRules.parse(prefs.getString(VerseBookmarkRules.STORAGE_KEY, null)))
    private val tombstones = LinkedHashMap(
        VerseBookmarkRules.parseTombstones(prefs.getString(VerseBookmarkRules.TOMBSTONES_STORAGE_KEY, null)),
    )

    fun isBookmarked(translationId: String, bookId: String, chapter: Int, verse: Int): Boolean =
        store.containsKey(VerseBookmarkRules.key(translationId, bookId, chapter, verse))

    /** Saves the verse, or removes it when saved; true = now saved. */
    fun toggle(translationId: String, bookId: String, chapter: Int, verse: Int): Boolean {
        val key = VerseBookmarkRules.key(translationId, bookId, chapter, verse)
        val now = System.currentTimeMillis().toDouble()
        // remove returns null only when the verse was not saved, so one call both tests the state
        // and removes a saved verse.
        val saved = store.remove(key) == null
        if (saved) {
            // The book name in the current locale (or the id when the book is unknown) and the
            // verse text are captured now; verseText opens the translation database on the
            // caller's thread.
            store[key] = VerseBookmark(
                bookId = bookId,
                bookName = BibleCatalog.book(bookId)?.name(AppLocale.current) ?: bookId,
                chapter = chapter,
                verse = verse,
                translationId = translationId,
                text = verseText(translationId, bookId, chapter, verse),
                savedAt = now,
            )
            tombstones.remove(key)
        } else {
            // Records the removal time under the same key.
            tombstones[key] = now
        }
        // apply writes asynchronously; both keys go in the same edit.
        prefs.edit()
            .putString(VerseBookmarkRules.STORAGE_KEY, VerseBookmarkRules.serialize(store))
            .putString(VerseBookmarkRules.TOMBSTONES_STORAGE_KEY, VerseBookmarkRules.serializeTombstones(tombstones))
            .apply()
        return saved
    }

    /** The per-verse sync JSON: saved verses and live tombstones; setting it keeps the newer tombstones. */
    internal var syncValue: JSONObject
        get() = VerseBookmarkRules.serializeForSync(store, tombstones)
        set(value) {
            // Saved verses are replaced outright by the incoming value, while incoming tombstones
            // overwrite local ones of the same key and other local tombstones stay.
            store.clear()
            store.putAll(VerseBookmarkRules.parse(value.toString()))
            tombstones.putAll(VerseBookmarkRules.extractTombstones(value))
            store.keys.forEach { tombstones.remove(it) }
            prefs.edit()
                .putString(VerseBookmarkRules.STORAGE_KEY, VerseBookmarkRules.serialize(store))
                .putString(VerseBookmarkRules.TOMBSTONES_STORAGE_KEY, VerseBookmarkRules.serializeTombstones(tombstones))
                .apply()
        }

    private fun verseText(translationId: String, bookId: String, chapter: Int, verse: Int): String {
        // No installed pack gives empty text; the database is closed even if loading throws.
        val db = ScriptureDatabase.open(app, translationId) ?: return ""
        return try {
            db.loadChapter(bookId, chapter).firstOrNull { it.number == verse }?.text.orEmpty()
        } finally {
            db.close()
        }
    }

    private companion object {
        const val PREFS = "scripture"
    }
}

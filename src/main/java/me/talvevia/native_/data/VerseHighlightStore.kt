package me.talvevia.native_.data

import android.content.Context
import org.json.JSONObject

/** Highlight colour per verse (`{"T:B:C:V": "#RRGGBB"}` in prefs), keyed like [VerseBookmarkRules.key]. */
class VerseHighlightStore(context: Context) {
    private val prefs = (context.applicationContext ?: context).getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val store = LinkedHashMap<String, String>().apply {
        val root = runCatching { JSONObject(prefs.getString(STORAGE_KEY, null) ?: "{}") }.getOrNull()
        root?.keys()?.forEach { k -> root.optString(k).takeIf { it.isNotEmpty() }?.let { put(k, it) } }
    }

    /** The verse's stored colours by key; empty when it has none. */
    fun colors(translationId: String, bookId: String, chapter: Int, verse: Int): Map<String, String> {
        val key = VerseBookmarkRules.key(translationId, bookId, chapter, verse)
        return store[key]?.let { mapOf(key to it) } ?: emptyMap()
    }

    /** Colours the verse; null clears it. */
    fun setColor(translationId: String, bookId: String, chapter: Int, verse: Int, color: String?) {
        val key = VerseBookmarkRules.key(translationId, bookId, chapter, verse)
        if (color == null) store.remove(key) else store[key] = color
        prefs.edit().putString(STORAGE_KEY, JSONObject(store).toString()).apply()
    }

    /** Colour per verse key, for the reading sync. */
    internal var syncValue: JSONObject
        get() = JSONObject(store)
        set(value) {
            store.clear()
            value.keys().forEach { k -> value.optString(k).takeIf { it.isNotEmpty() }?.let { store[k] = it } }
            prefs.edit().putString(STORAGE_KEY, JSONObject(store).toString()).apply()
        }

    private companion object {
        const val PREFS = "scripture"
        const val STORAGE_KEY = "talvevia-scripture-verse-highlights-v1"
    }
}

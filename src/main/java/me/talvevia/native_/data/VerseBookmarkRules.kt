package me.talvevia.native_.data

import org.json.JSONException
import org.json.JSONObject

/**
 * Rules for the per-verse bookmark store keyed by [key]: parsing, serializing,
 * listing and tombstone handling for sync.
 */
object VerseBookmarkRules {

    const val STORAGE_KEY = "talvevia-scripture-verse-bookmarks-v1"
    const val TOMBSTONES_STORAGE_KEY = "talvevia-scripture-verse-bookmark-tombstones-v1"

    /** 60 days. */
    const val TOMBSTONE_TTL_MS: Long = 60L * 24 * 60 * 60 * 1000

    /**
     * Collects live tombstones from a synced per-verse JSON object: entries
     * flagged `deleted` with a positive, finite `deletedAt` no older than
     * [TOMBSTONE_TTL_MS].
     */
    fun extractTombstones(obj: JSONObject, now: Double = System.currentTimeMillis().toDouble()): Map<String, Double> {
        val out = LinkedHashMap<String, Double>()
        for (k in obj.keys()) {
            val o = obj.optJSONObject(k) ?: continue
            if (!o.optBoolean("deleted", false)) continue
            // A deletedAt that is missing or not a number, such as a string, drops the entry
            // rather than defaulting it.
            val at = (o.opt("deletedAt") as? Number)?.toDouble() ?: continue
            // A tombstone stays live while its age is at most the TTL of 5,184,000,000 ms. A
            // deletion exactly 60 days old is kept, and one a millisecond older is dropped.
            if (at.isFinite() && at > 0 && now - at <= TOMBSTONE_TTL_MS) out[k] = at
        }
        return out
    }

    /** `<translationId>:<bookId>:<chapter>:<verse>` — the store/sync key. */
    fun key(translationId: String, bookId: String, chapter: Int, verse: Int): String =
        "$translationId:$bookId:$chapter:$verse"

    /** Newest-first. */
    fun list(store: Map<String, VerseBookmark>): List<VerseBookmark> =
        store.values.sortedByDescending { it.savedAt }

    /** Parses the per-verse bookmark JSON object, keeping ONLY active entries
     *  (no `deleted` flag). Skips tombstone entries + entries missing required
     *  fields. `text` defaults to `""`, `savedAt` falls back to [now]. */
    fun parse(json: String?, now: Double = System.currentTimeMillis().toDouble()): Map<String, VerseBookmark> {
        if (json.isNullOrBlank()) return emptyMap()
        // Malformed JSON yields an empty store instead of throwing.
        val root = runCatching { JSONObject(json) }.getOrNull() ?: return emptyMap()
        val out = LinkedHashMap<String, VerseBookmark>()
        for (k in root.keys()) {
            val o = root.optJSONObject(k) ?: continue
            if (o.optBoolean("deleted", false)) continue
            // An explicit JSON null comes back as JSONObject.NULL, whose text is "null", so that
            // value is rejected like a missing one.
            val bookId = o.opt("bookId")?.toString()?.takeIf { it.isNotEmpty() && it != "null" } ?: continue
            val translationId = o.opt("translationId")?.toString()?.takeIf { it.isNotEmpty() && it != "null" } ?: continue
            val chapter = (o.opt("chapter") as? Number)?.toInt() ?: continue
            val verse = (o.opt("verse") as? Number)?.toInt() ?: continue
            // Numbers are truncated by toInt, so a chapter of 3.9 becomes 3. Values below 1 are
            // skipped.
            if (chapter < 1 || verse < 1) continue
            // The entry keeps its original key k, which is not rebuilt from the trimmed,
            // uppercased bookId.
            out[k] = VerseBookmark(
                bookId = bookId.trim().uppercase(),
                bookName = o.optString("bookName").takeIf { it.isNotEmpty() } ?: bookId,
                chapter = chapter,
                verse = verse,
                translationId = translationId,
                text = o.optString("text"),
                savedAt = (o.opt("savedAt") as? Number)?.toDouble() ?: now,
            )
        }
        return out
    }

    /** Serializes the active per-verse bookmark store back to the per-verse
     *  JSON object (no `deleted` flags). */
    fun serialize(store: Map<String, VerseBookmark>): String {
        val root = JSONObject()
        for ((k, b) in store) {
            root.put(
                k,
                JSONObject()
                    .put("bookId", b.bookId)
                    .put("bookName", b.bookName)
                    .put("chapter", b.chapter)
                    .put("verse", b.verse)
                    .put("translationId", b.translationId)
                    .put("text", b.text)
                    .put("savedAt", b.savedAt),
            )
        }
        return root.toString()
    }

    /** Removes tombstones older than [TOMBSTONE_TTL_MS]; returns the live set. */
    fun pruneTombstones(tombstones: Map<String, Double>, now: Double = System.currentTimeMillis().toDouble()): Map<String, Double> {
        val out = LinkedHashMap<String, Double>()
        for ((k, at) in tombstones) {
            if (at.isFinite() && at > 0 && now - at <= TOMBSTONE_TTL_MS) out[k] = at
        }
        return out
    }

    /** `{ tombstoneKey: deletedAtMs }` → device-local tombstone storage JSON.
     *  Writes every entry as given; no pruning happens here. */
    fun serializeTombstones(tombstones: Map<String, Double>): String {
        val root = JSONObject()
        // A NaN or infinite value here makes put throw JSONException.
        for ((k, at) in tombstones) root.put(k, at)
        return root.toString()
    }

    /**
     * Device-local tombstone parse from [TOMBSTONES_STORAGE_KEY]
     * (shape `{"KJV:PSA:5:4":1782239257097,…}` — tombstone-key → epoch-ms
     * deletedAt, NOT a `deleted:true` entry). Expired (>60d) entries are
     * dropped.
     */
    fun parseTombstones(json: String?, now: Double = System.currentTimeMillis().toDouble()): Map<String, Double> {
        if (json.isNullOrBlank()) return emptyMap()
        val root = runCatching { JSONObject(json) }.getOrNull() ?: return emptyMap()
        val out = LinkedHashMap<String, Double>()
        for (k in root.keys()) {
            // Only numeric values count, which is unlike the synced `{deleted, deletedAt}` object
            // shape.
            val at = (root.opt(k) as? Number)?.toDouble() ?: continue
            if (at.isFinite() && at > 0 && now - at <= TOMBSTONE_TTL_MS) out[k] = at
        }
        return out
    }

    /**
     * The merged per-verse state we PUSH. An absent per-verse entry is NOT
     * deleted — so a live local tombstone is merged in as
     * `{deleted:true, deletedAt}`. LIVE-WINS: if the verse is in the store it
     * serializes as ACTIVE and overrides any tombstone for the same key.
     */
    @Throws(JSONException::class)
    fun serializeForSync(
        store: Map<String, VerseBookmark>,
        tombstones: Map<String, Double>,
        now: Double = System.currentTimeMillis().toDouble(),
    ): JSONObject {
        val root = JSONObject()
        // Active entries ALWAYS win over tombstones.
        for ((k, b) in store) {
            // org.json rejects a non-finite savedAt with JSONException, which is why this function
            // declares @Throws.
            root.put(
                k,
                JSONObject()
                    .put("bookId", b.bookId)
                    .put("bookName", b.bookName)
                    .put("chapter", b.chapter)
                    .put("verse", b.verse)
                    .put("translationId", b.translationId)
                    .put("text", b.text)
                    .put("savedAt", b.savedAt),
            )
        }
        // Only tombstones for keys NOT currently active — a re-saved verse
        // must serialize as active, never dragged back by a stale tombstone.
        for ((k, at) in pruneTombstones(tombstones, now)) {
            // A key present in the store is pushed as active, so re-saving a verse beats any
            // tombstone for it.
            if (!store.containsKey(k)) {
                root.put(k, JSONObject().put("deleted", true).put("deletedAt", at))
            }
        }
        return root
    }
}

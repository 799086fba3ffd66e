package me.talvevia.native_.data

import android.content.Context

/**
 * Loads the book names [translation]'s database carries (none when it has no `books` table); true
 * when they changed.
 */
fun BibleCatalog.loadBookNames(context: Context, translation: ScriptureTranslation): Boolean {
    val db = ScriptureDatabase.open(context, translation.id) ?: return false
    val names = try { runCatching { db.bookNames() }.getOrDefault(emptyMap()) } finally { db.close() }
    return (translationBookNames.put(translation.id, names) ?: emptyMap()) != names
}

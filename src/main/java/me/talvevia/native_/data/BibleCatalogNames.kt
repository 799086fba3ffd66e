package me.talvevia.native_.data

import android.content.Context

/**
 * Loads the book names [translation] carries; true when they changed. Names are to come from the
 * translation's database, which holds none yet, so the catalog's names stand.
 */
@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun BibleCatalog.loadBookNames(context: Context, translation: ScriptureTranslation): Boolean = false

package me.talvevia.native_.data

import android.content.Context

object ScriptureSearchRules {
    /** Trims and folds runs of whitespace (ideographic spaces too) into one space. */
    fun normalize(text: String): String = text.trim().replace(Regex("[\\s\u3000]+"), " ").trim()
}

/** A typed reference: a book, a chapter and, when given, a verse. */
data class ParsedScriptureRef(val book: BookRef, val chapter: Int, val verse: Int?)

class SearchPrefs(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("scripture-search", Context.MODE_PRIVATE)

    /** Keeps [term] for the search screen to reopen with. */
    fun setResumeQuery(term: String) {
        prefs.edit().putString("resume-query", ScriptureSearchRules.normalize(term)).apply()
    }
}

/*
 * Keeps the recent-search list. normalizeTerms cleans a stored list, and push adds a new term at
 * the front. Both pass text through ScriptureSearchRules.normalize and compare terms in lowercase.
 */
package me.talvevia.native_.data

/** Recent scripture searches: max 10, most-recent-first, case-insensitive dedupe. */
object RecentSearchRules {
    const val MAX_ITEMS = 10

    fun normalizeTerms(raw: List<String>): List<String> {
        val seen = HashSet<String>()
        val out = ArrayList<String>()
        for (text in raw) {
            val t = ScriptureSearchRules.normalize(text)
            if (t.length < 1) continue
            val k = t.lowercase()
            // The first spelling seen wins, and later case variants are dropped.
            if (k in seen) continue
            seen += k
            out += t
            if (out.size >= MAX_ITEMS) break
        }
        return out
    }

    fun push(raw: String, terms: List<String>): List<String> {
        val text = ScriptureSearchRules.normalize(raw)
        // Text that is empty after normalizing leaves the list unchanged.
        if (text.length < 1) return terms
        // The new term moves to the front and replaces any case variant, so pushing "Love" onto
        // ["love","hope"] gives ["Love","hope"].
        val next = listOf(text) + terms.filter { it.lowercase() != text.lowercase() }
        return next.take(MAX_ITEMS)
    }
}

/*
 * Formats one verse as text, starting with its "Book chapter:verse" reference.
 */
package me.talvevia.native_.ui

/**
 * Clipboard vs share text (reference line + verse).
 */
object VerseShareText {
    /**
     * Blank text leaves just the reference, e.g. "John 3:16".
     */
    fun clipboard(bookName: String, chapter: Int, verse: Int, text: String): String =
        "$bookName $chapter:$verse ${text.trim()}".trim()

    fun share(bookName: String, chapter: Int, verse: Int, text: String): String =
        "$bookName $chapter:$verse\n$text"
}

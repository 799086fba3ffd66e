package me.talvevia.native_.ui

/**
 * Verse reference, translation name and text handed to a share action.
 */
data class VerseSharePayload(
    val reference: String,
    val translationName: String,
    val text: String,
) {
    /** The reader's form: the reference is built as "Book chapter:verse". */
    constructor(bookName: String, chapter: Int, verse: Int, text: String, translationName: String) :
        this("$bookName $chapter:$verse", translationName, text)
}

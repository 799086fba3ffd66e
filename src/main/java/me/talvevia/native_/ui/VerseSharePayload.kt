package me.talvevia.native_.ui

/**
 * Verse reference, translation name and text handed to a share action.
 */
data class VerseSharePayload(
    val reference: String,
    val translationName: String,
    val text: String,
)

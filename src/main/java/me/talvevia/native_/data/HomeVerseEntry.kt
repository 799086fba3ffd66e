/*
 * Pairs a verse key string with an integer weight as an immutable value.
 */
package me.talvevia.native_.data

data class HomeVerseEntry(val verseKey: String, val weight: Int)

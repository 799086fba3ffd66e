/*
 * Groups book references under an id, a name and a color value.
 */
package me.talvevia.native_.data

data class BookGroup(val id: String, val name: String, val colorHex: Int, val books: List<BookRef>)

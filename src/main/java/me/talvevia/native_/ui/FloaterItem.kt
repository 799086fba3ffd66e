/*
 * Pairs an id with text and a big flag; equality compares all three.
 */
package me.talvevia.native_.ui

data class FloaterItem(val id: Int, val text: String, val big: Boolean)

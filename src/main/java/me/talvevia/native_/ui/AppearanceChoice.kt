package me.talvevia.native_.ui

/**
 * Shared appearance picker primitive.
 */
data class AppearanceChoice(val value: String, val select: (String) -> Unit)

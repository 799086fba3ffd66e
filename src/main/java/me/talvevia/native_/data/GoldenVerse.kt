package me.talvevia.native_.data

/** The verse shown on the home screen, in the current translation. */
data class GoldenVerse(val text: String, val reference: String)

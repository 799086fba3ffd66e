package me.talvevia.native_.data

/** One concrete cell of a plan: a book + chapter. */
data class PlanPointer(val bookId: String, val chapter: Int)

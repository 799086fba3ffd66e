package me.talvevia.native_.data

/** A book's summary and its key chapters (plain text, e.g. "1–3; 12"). */
data class BibleBookIntroduction(val zh: String, val en: String, val chapterRanges: String)

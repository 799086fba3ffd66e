package me.talvevia.native_.data

/** Verse keys ("MAT.23.12") and the recorded clip of a golden verse. */
object GoldenVerseAudioSource {
    data class Location(val bookId: String, val chapter: Int, val verse: Int)

    /** "BOOK.chapter.verse", else null. */
    fun parseVerseKey(key: String): Location? {
        val parts = key.trim().split('.')
        if (parts.size != 3 || parts[0].isEmpty()) return null
        val chapter = parts[1].toIntOrNull()?.takeIf { it >= 1 } ?: return null
        val verse = parts[2].toIntOrNull()?.takeIf { it >= 1 } ?: return null
        return Location(parts[0].uppercase(), chapter, verse)
    }

    /** The clip of [verseKey] read in the audio translation [translationId]. */
    fun url(translationId: String, verseKey: String): String =
        "${Endpoints.mediaBase}/golden-verse/$translationId/$verseKey.mp3"
}

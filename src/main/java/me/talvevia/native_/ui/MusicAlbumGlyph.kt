package me.talvevia.native_.ui

/** The icon of each music album: glyph text, and whether it is in the community icon font. */
object MusicAlbumGlyph {
    fun glyph(album: String): Pair<String, Boolean> = when (album) {
        "安静" -> MCI.BLUR to true
        "下午茶" -> MCI.COFFEE_OUTLINE to true
        "赞美诗" -> MCI.CHURCH_OUTLINE to true
        "钢琴" -> MCI.MUSIC_NOTE_OUTLINE to true
        // Material Icons "bedtime" and "work_outline".
        "睡眠" -> "\uef44" to false
        "专注工作" -> "\ue943" to false
        else -> MCI.MUSIC_NOTE_OUTLINE to true
    }
}

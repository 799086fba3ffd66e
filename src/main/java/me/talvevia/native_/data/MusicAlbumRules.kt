package me.talvevia.native_.data

object MusicAlbumRules {
    /** The album's chip label in the current language; an unknown album shows its own name. */
    fun shortLabel(album: String): String = when (album) {
        "安静" -> SiteCopy.t("native.albumCalm")
        "下午茶" -> SiteCopy.t("native.albumAfternoon")
        "赞美诗" -> SiteCopy.t("native.albumHymns")
        "钢琴" -> SiteCopy.t("native.albumPiano")
        "睡眠" -> SiteCopy.t("native.albumSleep")
        "专注工作" -> SiteCopy.t("native.albumWork")
        else -> album
    }
}

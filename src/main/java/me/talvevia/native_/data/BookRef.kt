package me.talvevia.native_.data

/** One of the 66 books: 3-letter [id], canonical [number] (1-39 Old Testament, 40-66 New). */
data class BookRef(
    val id: String,
    val number: Int,
    val nameZh: String,
    val nameEn: String,
    val chapterCount: Int,
) {
    /** The book's place within its testament. */
    val displayNumber: String
        get() = (if (number > 39) number - 39 else number).toString()
}

/** The book's name in [locale]. */
fun BookRef.name(locale: AppLocale): String = when (locale) {
    AppLocale.EN -> nameEn
    AppLocale.ZH_TW -> LocaleTables.INSTANCE.bookNameZhTw[id] ?: AppLocale.ZH_TW.zh(nameZh)
    AppLocale.ZH_CN -> nameZh
}

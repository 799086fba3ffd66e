package me.talvevia.native_.data

/** Locales of the reader: prose follows the translation's language; chrome may differ from it. */
object ReadDisplayLocale {
    /** The locale of the text and book names: the translation's; simplified text keeps ZH_TW for a zh-TW app. */
    fun resolve(appLocale: AppLocale, translationLanguage: String): AppLocale {
        if (translationLanguage.isBlank()) return appLocale
        val prose = AppLocale.fromLanguageTag(translationLanguage)
        return if (prose == AppLocale.ZH_CN && appLocale == AppLocale.ZH_TW) AppLocale.ZH_TW else prose
    }

    /** The locale of the reader's own labels: English for an English translation, else the app's. */
    fun chrome(appLocale: AppLocale, translationLanguage: String): AppLocale =
        if (resolve(appLocale, translationLanguage) == AppLocale.EN) AppLocale.EN else appLocale
}

/** Titles in the reader's chrome. */
object ReadChrome {
    fun chapterTitle(bookName: String, chapter: Int, locale: AppLocale): String =
        SiteCopy.f("native.chapterUnit", mapOf("bookName" to bookName, "chapter" to chapter.toString()), locale)
}

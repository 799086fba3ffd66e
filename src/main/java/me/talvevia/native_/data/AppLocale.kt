package me.talvevia.native_.data

import android.content.Context

/** UI locale of the app. [tag] is its BCP-47 tag; [settingLabel] its own-language name. */
enum class AppLocale(val tag: String, val settingLabel: String) {
    ZH_CN("zh-CN", "简体中文"),
    ZH_TW("zh-TW", "繁體中文"),
    EN("en", "English");

    /** Converts simplified Chinese text for this locale: traditional for ZH_TW, unchanged otherwise. */
    fun zh(text: String): String = if (this == ZH_TW) toZhTw(text) else text

    companion object {
        @Volatile
        var current: AppLocale = ZH_CN

        fun pick(zh: String, en: String, locale: AppLocale = current): String =
            if (locale == EN) en else locale.zh(zh)

        /** zh-TW, zh-HK, zh-MO and zh-Hant map to ZH_TW, other Chinese to ZH_CN; an empty tag gives ZH_CN, any other language EN. */
        fun fromLanguageTag(tag: String): AppLocale {
            val parts = tag.trim().replace('_', '-').lowercase().split('-')
            return when {
                parts[0].isEmpty() -> ZH_CN
                parts[0] != "zh" -> EN
                parts.drop(1).any { it == "hant" || it == "tw" || it == "hk" || it == "mo" } -> ZH_TW
                else -> ZH_CN
            }
        }

        // Phrases go longest first, so a phrase that holds a shorter one is not cut up by it.
        private val phrases by lazy { LocaleTables.INSTANCE.zhTwPhrases.sortedByDescending { it.first.length } }

        private fun toZhTw(text: String): String {
            val tables = LocaleTables.INSTANCE
            var s = text
            for ((from, to) in phrases) s = s.replace(from, to)
            val chars = tables.zhTwChars
            s = buildString(s.length) { for (c in s) append(chars[c] ?: c) }
            for ((from, to) in tables.zhTwFixups) s = s.replace(from, to)
            return s
        }
    }
}

/** The user's locale override; null follows the system. */
object AppLocalePrefs {
    private const val PREFS = "talvevia.locale"
    private const val KEY = "tag"

    fun read(context: Context): AppLocale? {
        val tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: return null
        return AppLocale.entries.firstOrNull { it.tag == tag }
    }

    fun write(context: Context, locale: AppLocale?) {
        val edit = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        if (locale == null) edit.remove(KEY) else edit.putString(KEY, locale.tag)
        edit.apply()
    }
}

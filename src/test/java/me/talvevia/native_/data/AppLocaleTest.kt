package me.talvevia.native_.data

import org.junit.Assert.assertEquals
import org.junit.Test

class AppLocaleTest {
    @Test
    fun zhTwRunsPhrasesThenCharactersThenFixups() {
        // 默认经文池 is a phrase holding the shorter 经文; 重复 must match before 复 becomes 復;
        // 王后 is over-converted by 后 -> 後 and repaired, while 以后 keeps 後.
        assertEquals("王后以後重複預設經文池", AppLocale.ZH_TW.zh("王后以后重复默认经文池"))
        assertEquals("默认经文池", AppLocale.ZH_CN.zh("默认经文池"))
    }

    @Test
    fun pickFollowsLocale() {
        assertEquals("聖經", AppLocale.pick("圣经", "Bible", AppLocale.ZH_TW))
        assertEquals("圣经", AppLocale.pick("圣经", "Bible", AppLocale.ZH_CN))
        assertEquals("Bible", AppLocale.pick("圣经", "Bible", AppLocale.EN))
        assertEquals("Shared", SiteCopy.t("native.shared", AppLocale.EN))
    }

    @Test
    fun languageTagsMapToLocales() {
        assertEquals(AppLocale.ZH_TW, AppLocale.fromLanguageTag("zh-Hant-HK"))
        assertEquals(AppLocale.ZH_TW, AppLocale.fromLanguageTag("zh_TW"))
        assertEquals(AppLocale.ZH_CN, AppLocale.fromLanguageTag("zh-Hans-CN"))
        assertEquals(AppLocale.ZH_CN, AppLocale.fromLanguageTag(""))
        assertEquals(AppLocale.EN, AppLocale.fromLanguageTag("fr-FR"))
        // Prose follows the translation; chrome turns English only for an English translation.
        assertEquals(AppLocale.ZH_TW, ReadDisplayLocale.resolve(AppLocale.ZH_TW, "zh"))
        assertEquals(AppLocale.ZH_CN, ReadDisplayLocale.resolve(AppLocale.EN, "zh"))
        assertEquals(AppLocale.EN, ReadDisplayLocale.chrome(AppLocale.EN, "zh"))
        assertEquals(AppLocale.EN, ReadDisplayLocale.chrome(AppLocale.ZH_CN, "en"))
    }
}

/*
 * Checks the bundled book catalog: lookups by id with a name per locale, the grouping of all 66
 * books in canonical order, and book names loaded from a translation. The last test needs the
 * Robolectric application to read the translation, while the first two touch only static catalog
 * data.
 */
package me.talvevia.native_.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BibleCatalogTest {
    @Test
    fun booksResolveWithLocalizedNames() {
        val john = BibleCatalog.book("JHN")!!
        assertEquals(43, john.number)
        assertEquals(21, john.chapterCount)
        assertEquals("John", john.name(AppLocale.EN))
        assertEquals("约翰福音", john.name(AppLocale.ZH_CN))
        assertEquals("約翰福音", john.name(AppLocale.ZH_TW))
        assertNull(BibleCatalog.book("XYZ"))
        // PlanReading.display reads the global AppLocale.current, so it is switched to English
        // here and set back to ZH_CN in finally so that later tests still see that locale.
        AppLocale.current = AppLocale.EN
        try {
            assertEquals("John 3:16", PlanReading("JHN", 3, 3, 16, 16).display)
        } finally {
            AppLocale.current = AppLocale.ZH_CN
        }
    }

    @Test
    fun groupsCoverTheCanonInOrder() {
        val books = BibleCatalog.groups.flatMap { it.books }
        assertEquals(BibleCatalog.all, books)
        assertEquals(66, books.size)
        assertEquals((1..66).toList(), books.map { it.number })
        assertEquals(listOf("ROM", "JUD"), books.filter { it.number in 45..65 }.let { listOf(it.first().id, it.last().id) })
        assertEquals("启示文学", BibleCatalog.groups.last().name)
    }

    @Test
    fun aTranslationsOwnBookNamesStandBeforeTheCatalogs() {
        val app = RuntimeEnvironment.getApplication()
        val john = BibleCatalog.book("JHN")!!
        // Before loadBookNames runs, the call with 0 as its last argument gives the catalog's
        // English name.
        assertEquals("John", BibleCatalog.bookName(app, "sample-zh", john, AppLocale.EN, 0))
        assertTrue(BibleCatalog.loadBookNames(app, ScriptureTranslation.DEFAULT))
        // A second load of the same translation returns false, because its names are already held.
        assertFalse(BibleCatalog.loadBookNames(app, ScriptureTranslation.DEFAULT))
        // After loading, passing 1 gives the translation's own name even though EN is asked for.
        assertEquals("约翰福音", BibleCatalog.bookName(app, "sample-zh", john, AppLocale.EN, 1))
        // EXO still comes back as the English catalog name, so a book the loaded names lack falls
        // through to the catalog.
        assertEquals("Exodus", BibleCatalog.bookName(app, "sample-zh", BibleCatalog.book("EXO")!!, AppLocale.EN, 1))
    }
}

/*
 * Covers scripture data end to end: recent-search rules, loading a chapter from the bundled
 * default, word and reference search, and downloading a translation from the replacement server.
 * It also checks that an installed file survives an invalid download, updates installed packs from
 * the catalog, and merges server-only translations into the list. Server tests go through
 * withServer, which stops the server even when the block throws. Tests write into the app's files
 * and cache directories and into global state such as AppLocale.current and RemoteTranslations.
 */
package me.talvevia.native_.data

import kotlinx.coroutines.runBlocking
import me.talvevia.native_.startReplacementServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ScriptureTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The sample English pack the stub server serves, used as the expected bytes after a download.
     */
    private val served = File("stubs/server/files/packs/sample-en.sqlite")
    /**
     * Looked up on each access rather than once.
     */
    private val english get() = ScriptureTranslation.find("sample-en")!!

    private fun <T> withServer(root: File, block: () -> T): T {
        val server = startReplacementServer(app, root)
        try {
            return block()
        } finally {
            server.stop()
        }
    }

    /**
     * Builds a temp root with a packs subdirectory holding each name/bytes pair, the layout served
     * under /packs/.
     */
    private fun packsRoot(vararg packs: Pair<String, ByteArray>): File =
        Files.createTempDirectory("files").toFile().also { root ->
            File(root, "packs").mkdirs()
            for ((name, bytes) in packs) File(root, "packs/$name").writeBytes(bytes)
        }

    @Test
    fun recentSearchesKeepTheNewestOfEachTermUpToTen() {
        // " love " is trimmed, and the older "Love" counts as the same term and is dropped, so the
        // new entry leads without a duplicate.
        val terms = RecentSearchRules.push(" love ", listOf("Love", "grace"))
        assertEquals(listOf("love", "grace"), terms)
        // Pushing twelve more terms onto the two leaves exactly MAX_ITEMS.
        assertEquals(RecentSearchRules.MAX_ITEMS, (1..12).fold(terms) { acc, n -> RecentSearchRules.push("t$n", acc) }.size)
        // Blank entries vanish, and " A " matches "a" regardless of case, so only the first is
        // kept.
        assertEquals(listOf("a"), RecentSearchRules.normalizeTerms(listOf("a", " A ", "  ")))
    }

    @Test
    fun chapterLoadsFromTheBundledDefault() {
        val verses = runBlocking {
            ChapterLoader.load(app, TranslationDownloader(app), ScriptureTranslation.DEFAULT.id, "JHN", 3)
        }!!
        assertEquals(listOf(1, 2, 3, 4, 5), verses.map { it.number })
        // Verse 3 splits into a plain run and then a HUMAN run, which join back to its text
        // exactly, while verse 1 has no parts.
        assertEquals(listOf(SpeechKind.PLAIN, SpeechKind.HUMAN), verses[2].speechParts!!.map { it.kind })
        assertEquals(verses[2].text, verses[2].speechParts!!.joinToString("") { it.text })
        assertTrue(verses[4].isGolden)
        assertEquals(null, verses[0].speechParts)
    }

    @Test
    fun searchFindsWordsInScopeAndTypedReferences() {
        AppLocale.current = AppLocale.ZH_CN
        val db = ScriptureDatabase.open(app, ScriptureTranslation.DEFAULT.id)!!
        try {
            // The spaces around the term are trimmed, and with the scope parsed from null, hits
            // from both testaments come back in canonical order.
            val all = db.search(" 光 ", ScriptureSearchScope.parse(null), null)
            assertEquals(listOf("GEN.1.2", "GEN.1.5", "JHN.3.5"), all.hits.map { "${it.bookId}.${it.chapter}.${it.verse}" })
            assertEquals("创世记", all.hits[0].bookName)
            // "nt" leaves only JHN 3:5, and "chapter" together with SearchChapterRef limits hits
            // to GEN 1.
            assertEquals(1, db.search("光", ScriptureSearchScope.parse("nt"), null).total)
            assertEquals(2, db.search("光", ScriptureSearchScope.parse("chapter"), SearchChapterRef("GEN", 1)).total)
            // A lone "%" yields no hits.
            assertEquals(0, db.search("%", ScriptureSearchScope.ALL, null).total)
            // A typed reference such as "约 3:3" resolves to John even under the Old Testament
            // scope.
            val ref = db.search("约 3:3", ScriptureSearchScope.OLD_TESTAMENT, null).hits.single()
            assertEquals("约翰福音 3:3", "${ref.bookName} ${ref.chapter}:${ref.verse}")
            // An English chapter reference counts 4 hits in the sample data.
            assertEquals(4, db.search("Gen 2", ScriptureSearchScope.ALL, null).total)
        } finally {
            db.close()
        }
    }

    @Test
    fun translationDownloadsFromTheServerAndBecomesPrimary() {
        withServer(File("stubs/server/files")) {
            assertFalse(TranslationDownloader.isInstalled(app, english.id))
            // Reading a DOWNLOAD translation that is not on disk fetches it first.
            val verses = runBlocking { ChapterLoader.load(app, TranslationDownloader(app), english.id, "GEN", 1) }!!
            assertTrue(verses[1].text.startsWith("Morning light"))
            assertTrue(TranslationDownloader.isInstalled(app, english.id))
        }
        // The primary and secondary choices round-trip through prefs, and saving a null secondary
        // clears it.
        TranslationPrefs(app).save(english, ScriptureTranslation.DEFAULT)
        val stored = TranslationPrefs(app).read()
        assertEquals(english, stored.primary)
        assertEquals(ScriptureTranslation.DEFAULT, stored.secondary)
        TranslationPrefs(app).save(ScriptureTranslation.DEFAULT, null)
        assertEquals(null, TranslationPrefs(app).read().secondary)
    }

    @Test
    fun invalidDownloadKeepsTheInstalledFile() {
        val installed = TranslationDownloader.localFile(app, english.id)
        installed.parentFile!!.mkdirs()
        served.copyTo(installed, overwrite = true)
        // Two whole pages of a longer file: the length is page-aligned, the page count is not met.
        val root = packsRoot("sample-en.sqlite" to served.readBytes().copyOf(2048))
        withServer(root) {
            // The download reports false, the installed file keeps its bytes, and nothing else is
            // left beside it.
            assertFalse(runBlocking { TranslationDownloader(app).download(english) })
        }
        assertArrayEquals(served.readBytes(), installed.readBytes())
        assertEquals(listOf("sample-en.sqlite"), installed.parentFile!!.list()!!.toList())
        root.deleteRecursively()
    }

    @Test
    fun packStoreUpdatesAnInstalledTranslationFromTheCatalog() {
        val installed = TranslationDownloader.localFile(app, english.id)
        installed.parentFile!!.mkdirs()
        // The English slot is filled with the Chinese pack so that it differs from the catalog's
        // file, and a forced refresh replaces it as one update.
        ScriptureDatabase.ensureOnDisk(app, "sample-zh.sqlite")!!.copyTo(installed, overwrite = true)
        val outcome = withServer(File("stubs/server/files")) { PackStore.refreshInstalledPacksSync(app, force = true) }
        assertEquals(PackStore.RefreshOutcome(catalogReachable = true, updatedCount = 1), outcome)
        assertArrayEquals(served.readBytes(), installed.readBytes())
    }

    @Test
    fun catalogOffersServerOnlyTranslations() {
        val root = packsRoot("extra.sqlite" to served.readBytes(), "sample-en.sqlite" to served.readBytes())
        // Attaching to the cache dir loads remembered remote translations, and reattaching after
        // the server stops shows the catalog was stored there.
        RemoteTranslations.attach(app.cacheDir)
        withServer(root) {
            // The first refresh reports a change, and the second, with the same catalog, reports
            // none.
            assertTrue(BibleCatalog.refreshCatalog())
            assertFalse(BibleCatalog.refreshCatalog())
            val extra = ScriptureTranslation.find("extra")!!
            assertEquals(TranslationDelivery.DOWNLOAD to "/packs/extra.sqlite", extra.delivery to extra.downloadUrl)
            // The server-only pack is listed after the built-in translations.
            assertEquals(listOf("sample-zh", "sample-en", "extra"), ScriptureTranslation.all.map { it.id })
        }
        RemoteTranslations.attach(app.cacheDir)
        assertEquals(listOf("extra"), RemoteTranslations.translations.map { it.id })
        root.deleteRecursively()
    }
}

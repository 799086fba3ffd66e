/*
 * Checks the verse tools. Bookmarks and highlights persist across fresh store instances,
 * cross-references load for a verse and resolve to text in the sample translation, and the info
 * edition downloads from the replacement server. Stores are recreated between steps, so assertions
 * read what was saved rather than what one instance holds in memory.
 */
package me.talvevia.native_.data

import android.content.Context
import me.talvevia.native_.startReplacementServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VerseToolsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bookmarkToggleSurvivesANewStore() {
        // toggle returns true when it adds a bookmark and false when it removes it.
        assertTrue(VerseBookmarkStore(app).toggle("sample-zh", "JHN", 3, 2))
        assertTrue(VerseBookmarkStore(app).isBookmarked("sample-zh", "JHN", 3, 2))
        // The raw value under STORAGE_KEY in the "scripture" prefs is parsed to confirm that the
        // verse text was saved with the bookmark, not only its reference.
        val saved = VerseBookmarkRules.parse(
            app.getSharedPreferences("scripture", Context.MODE_PRIVATE).getString(VerseBookmarkRules.STORAGE_KEY, null),
        ).values.single()
        assertEquals("有人夜里来敲门，想问一个藏在心里很久的问题。", saved.text)
        assertFalse(VerseBookmarkStore(app).toggle("sample-zh", "JHN", 3, 2))
        assertFalse(VerseBookmarkStore(app).isBookmarked("sample-zh", "JHN", 3, 2))
    }

    @Test
    fun highlightIsSetAndCleared() {
        VerseHighlightStore(app).setColor("t", "GEN", 1, 1, VerseHighlightRules.PALETTE[1])
        val store = VerseHighlightStore(app)
        // colors returns a map for the verse, and only the stored palette entry is expected in it.
        assertEquals(VerseHighlightRules.PALETTE[1], store.colors("t", "GEN", 1, 1).values.firstOrNull())
        assertTrue(store.colors("t", "GEN", 1, 2).isEmpty())
        // Setting null clears the colour, as a new store confirms.
        store.setColor("t", "GEN", 1, 1, null)
        assertTrue(VerseHighlightStore(app).colors("t", "GEN", 1, 1).isEmpty())
    }

    @Test
    fun crossReferencesLoadAndResolve() {
        val xrefs = VerseXrefs.load(app, "JHN", 3, 2)!!
        // outgoing lists what JHN 3:2 cites, and incoming lists what cites it.
        assertEquals(listOf(XrefTarget("GEN", 1, 1, 1, 2), XrefTarget("GEN", 2, 4, 4, 1)), xrefs.outgoing)
        assertEquals(listOf(XrefTarget("GEN", 1, 1, 1, 3)), xrefs.incoming)
        val target = xrefs.outgoing.first()
        val db = ScriptureDatabase.open(app, "sample-zh")!!
        val text = db.loadChapter(target.bookId, target.chapter).first { it.number == target.verseStart }.text
        db.close()
        assertEquals("这是示例文本，用来试读本应用的阅读页面。", text)
        // GEN 1:2 cites nothing but falls in the passage JHN 3:5 cites.
        assertEquals(setOf(1, 2, 3, 5), VerseXrefs.versesWithRefs(app, "GEN", 1))
    }

    @Test
    fun infoEditionDownloadsFromTheReplacementServer() {
        val server = startReplacementServer(app)
        try {
            // Nothing is installed yet, so open returns null.
            assertNull(InfoEditionDatabase.open(app))
            InfoEditionDownloader.download(app)
            // The download finishes after the call returns, so open is retried every 50 ms for up
            // to ten seconds.
            val deadline = System.currentTimeMillis() + 10_000
            var db = InfoEditionDatabase.open(app)
            while (db == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                db = InfoEditionDatabase.open(app)
            }
            val chapter = db!!.chapter("GEN", 1, InfoEditionVariant.INFO, true)!!
            db.close()
            assertEquals("Background", chapter.roleLabel)
            assertTrue(chapter.markdown.startsWith("## Background"))
        } finally {
            server.stop()
        }
    }
}

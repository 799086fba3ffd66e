package me.talvevia.native_.data

import android.content.Context
import me.talvevia.stubserver.ReplacementServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VerseToolsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun highlightIsSetAndCleared() {
        VerseHighlightStore(app).setColor("t", "GEN", 1, 1, VerseHighlightRules.PALETTE[1])
        val store = VerseHighlightStore(app)
        assertEquals(VerseHighlightRules.PALETTE[1], store.colors("t", "GEN", 1, 1).values.firstOrNull())
        assertTrue(store.colors("t", "GEN", 1, 2).isEmpty())
        store.setColor("t", "GEN", 1, 1, null)
        assertTrue(VerseHighlightStore(app).colors("t", "GEN", 1, 1).isEmpty())
    }

    @Test
    fun infoEditionDownloadsFromTheReplacementServer() {
        val server = ReplacementServer.start(0, File("stubs/server/files"))
        try {
            app.getSharedPreferences("endpoints", Context.MODE_PRIVATE).edit()
                .putString("mediaBase", server.baseUrl()).commit()
            EndpointsStore.attach(app)
            assertNull(InfoEditionDatabase.open(app))
            InfoEditionDownloader.download(app)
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

/*
 * Exercises endpoint settings. EndpointsStore.attach reads the "endpoints" shared preferences into
 * the global Endpoints, and Endpoints.refresh pulls new bases from the API's /v1/endpoints route.
 * The first test checks that a stored media base overrides the shipped one, and how media URLs are
 * rebased onto it. The second uses a local HttpServer to check which fetched bases are applied and
 * which are saved. Each test writes its prefs before it calls attach.
 */
package me.talvevia.native_.data

import android.content.Context
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class EndpointsTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun prefs() = app.getSharedPreferences("endpoints", Context.MODE_PRIVATE)

    @Test
    fun prefsOverrideTheShippedSettingAndMediaRebases() {
        prefs().edit().putString("mediaBase", "http://127.0.0.1:9999/").commit()
        EndpointsStore.attach(app)
        // No apiBase was stored, so the shipped value stays, and the stored media base loses its
        // trailing slash.
        assertEquals("http://127.0.0.1:8787", Endpoints.apiBase)
        assertEquals("http://127.0.0.1:9999", Endpoints.mediaBase)
        // The shipped media host stays known, so its URLs move to the current base.
        assertEquals("http://127.0.0.1:9999/a/b.mp3", Endpoints.rebasedMedia("http://127.0.0.1:8787/a/b.mp3"))
        assertEquals("http://127.0.0.1:9999/a.mp3", Endpoints.rebasedMedia("/a.mp3"))
        // Port 87870 only shares a text prefix with the shipped host, so it is not taken as that
        // origin and passes through unchanged.
        assertEquals("http://127.0.0.1:87870/a.mp3", Endpoints.rebasedMedia("http://127.0.0.1:87870/a.mp3"))
        assertEquals("https://elsewhere.test/a.mp3", Endpoints.rebasedMedia("https://elsewhere.test/a.mp3"))
    }

    @Test
    fun refreshAppliesAndPersistsNonBlankBases() {
        // Port 0 makes the OS choose a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/v1/endpoints") { ex ->
            val body = """{"apiBase":"","siteBase":"http://127.0.0.1:7001/","mediaBase":"http://127.0.0.1:7002"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val api = "http://127.0.0.1:${server.address.port}"
            prefs().edit().clear().putString("apiBase", api).commit()
            EndpointsStore.attach(app)
            assertTrue(Endpoints.refresh())
            assertEquals(api, Endpoints.apiBase)
            assertEquals("http://127.0.0.1:7001", Endpoints.siteBase)
            // The fetched mediaBase is also written to prefs, not only held in memory.
            assertEquals("http://127.0.0.1:7002", prefs().getString("mediaBase", null))
        } finally {
            server.stop(0)
        }
    }
}

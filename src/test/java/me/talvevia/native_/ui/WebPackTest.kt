/*
 * Exercises NativeMediaBridge as the page uses it: method calls whose replies are read from the
 * JavaScript the bridge evaluates on the WebView, and resource requests passed through the
 * WebViewClient it installs. bridge creates a bridge and configures the shared WebView, which must
 * come before call, reply or get, since those depend on that client and on the evaluated script.
 * call tags each request with a new id and spins the main looper until a script mentions that id,
 * and reply strips the success flag and parses the JSON. Tests that need packs, translations or
 * sign-in codes start the replacement server first.
 */
package me.talvevia.native_.ui

import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import me.talvevia.native_.ReadingReminder
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.data.AppPackStore
import me.talvevia.native_.data.ChapterAudioSource
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.ScriptureDatabase
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.TranslationDownloader
import me.talvevia.native_.startReplacementServer
import me.talvevia.stubserver.ReplacementServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The bridge as the page calls it: its @JavascriptInterface methods and the WebViewClient's request interception. */
@RunWith(RobolectricTestRunner::class)
class WebPackTest {
    class HostActivity : ComponentActivity()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the main looper, idled by hand because replies and watchdog timers are posted
     * there.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * One WebView shared by every bridge a test makes; its shadow keeps the last evaluated script,
     * which call parses.
     */
    private val webView = WebView(app)
    private var server: ReplacementServer? = null
    /**
     * Counter behind the callback ids, so successive calls get cb_1, cb_2 and so on.
     */
    private var seq = 0
    private val base = NativeMediaBridge.BASE_ORIGIN

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun startServer(root: File = File("stubs/server/files")): ReplacementServer {
        return startReplacementServer(app, root).also { server = it }
    }

    /**
     * configureWebView installs the bridge's client and JavaScript interface on the shared
     * WebView, which get and call then use.
     */
    private fun bridge(audio: ChapterAudioPlayer? = null, auth: MemberAuthStore? = null) =
        NativeMediaBridge(app, chapterAudio = audio, authStore = auth).also { it.configureWebView(webView) }

    /** Calls [method] as TalveViaBridge.call does; returns what the bridge hands window.__talveviaResolve after the id. */
    private fun call(bridge: NativeMediaBridge, method: String, payload: String = "{}"): String {
        // Every call gets a fresh id, so the reply script can be matched to this call and not an
        // earlier one.
        val id = "cb_${++seq}"
        bridge.callBridge(id, method, payload)
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            looper.idle()
            val js = shadowOf(webView).lastEvaluatedJavascript.orEmpty()
            // Returns everything between the id's quote and comma and the last closing
            // parenthesis: a success leaves true followed by the JSON, a failure leaves false
            // followed by the error.
            if (js.contains("(\"$id\", ")) return js.substringAfter("(\"$id\", ").substringBeforeLast(");")
            // Gives up after 20 seconds, so a call that never replies fails with the method name.
            check(System.currentTimeMillis() < end) { "no reply to $method" }
            Thread.sleep(5)
        }
    }

    /**
     * Expects success: removes the leading true flag and parses the rest as a JSON object, so a
     * failure reply does not parse.
     */
    private fun reply(bridge: NativeMediaBridge, method: String, payload: String = "{}"): JSONObject =
        JSONObject(call(bridge, method, payload).removePrefix("true, "))

    private fun get(view: WebView, url: String): WebResourceResponse? {
        val uri = Uri.parse(url)
        // Minimal GET for the main frame with no headers, enough for shouldInterceptRequest.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = uri
            override fun isForMainFrame(): Boolean = true
            override fun isRedirect(): Boolean = false
            override fun hasGesture(): Boolean = false
            override fun getMethod(): String = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        // Calls the installed client directly; a null result means the client leaves the request
        // to the network.
        return shadowOf(view).webViewClient.shouldInterceptRequest(view, request)
    }

    /**
     * Reads the whole intercepted body as text and fails if the URL is not intercepted.
     */
    private fun text(url: String): String = get(webView, url)!!.data.use { it.readBytes().decodeToString() }

    /**
     * Polls for up to 10 seconds, advancing the looper clock 1 ms and sleeping 2 ms each turn, so
     * both posted work and background threads make progress.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            looper.idleFor(Duration.ofMillis(1))
            Thread.sleep(2)
        }
    }

    @Test
    fun localDbChapterRequestReturnsTheVerses() {
        // Only configures the WebView; the chapter route is answered from the local database.
        bridge()
        // The request names the book in lower case while the expected verses below are read for
        // upper-case GEN.
        val body = JSONObject(text("$base/local-db/chapter?b=gen&c=1"))
        val db = ScriptureDatabase.open(app, ScriptureTranslation.DEFAULT.id)!!
        // Expected verses read straight from the default translation's database, which is closed
        // right after.
        val expected = db.loadChapter("GEN", 1).also { db.close() }
        val verses = body.getJSONArray("verses")
        assertEquals(expected.size, verses.length())
        assertEquals(expected.last().text, verses.getJSONObject(verses.length() - 1).getString("text"))
        // A malformed chapter path still gets a response, with status 404, rather than null, so it
        // never reaches the network.
        assertEquals(404, get(webView, "$base/local-db/chapter/")!!.statusCode)
        assertNull("other hosts go to the network", get(webView, "https://pack.talvevia.local/index.html"))
    }

    @Test
    fun audioIntentForScriptureStartsTheChapterPlayer() {
        startServer()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val audio = ChapterAudioPlayer(app, scope)
        // Loads the first chapter of the default translation so the scripture stream has audio to
        // play.
        audio.load(ChapterAudioSource.resolve(ScriptureTranslation.DEFAULT.id, "GEN", 1, "", 1)!!, "GEN 1", 1, null, false)
        val bridge = bridge(audio)
        val state = reply(bridge, "audio.intent", """{"stream":"scripture","action":"play"}""")
        // The reply carries the state at once, before playback starts, which the wait below
        // covers.
        assertTrue(state.getJSONObject("scripture").getBoolean("wantsPlayback"))
        waitUntil { audio.isPlaying }
        var started: Triple<String, Int, String?>? = null
        // Set after the first intent, so only the resume that carries a payload reaches it.
        bridge.onPlayChapter = { b, c, t -> started = Triple(b, c, t) }
        reply(bridge, "audio.intent", """{"stream":"Scripture","action":"resume","payload":{"bookId":"jhn","chapter":3}}""")
        // The mixed-case Scripture still matched, and the book id came back upper-cased.
        assertEquals(Triple("JHN", 3, null), started)
        audio.release()
        scope.cancel()
    }

    @Test
    fun setReminderStoresTheReminder() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val bridge = bridge()
        // postMessage returns nothing to read back, so the looper is idled before the reminder is
        // checked.
        bridge.postMessage("setReminder", """{"enabled":true,"hour":7,"minute":45}""")
        looper.idle()
        assertTrue(ReadingReminder.enabled(app))
        assertEquals(7, ReadingReminder.hour(app))
        // Disabling through call returns the whole stored reminder, and the hour and minute set
        // above are kept.
        val off = reply(bridge, "sys.setReminder", """{"enabled":false}""")
        assertEquals("the stored time stays", listOf(false, 7, 45), listOf(off.getBoolean("enabled"), off.getInt("hour"), off.getInt("minute")))
    }

    @Test
    fun stagedPackIsVerifiedCommittedAndServedThenRolledBackWhenItNeverBoots() {
        startServer()
        val bridge = bridge()
        // A single check fetches the server's pack and, as the assertions show, makes it active at
        // once.
        val checked = reply(bridge, "pack.checkNow")
        val bundleId = checked.getString("bundleId")
        assertTrue(checked.getBoolean("readyToSwap"))
        assertEquals("index.html is fetched, app.js and app.css come from the built-in pack", listOf(1, 2),
            listOf(checked.getInt("downloadedFiles"), checked.getInt("reusedFiles")))
        val status = reply(bridge, "pack.status")
        assertEquals(bundleId, status.getString("activeBundleId"))
        assertTrue(status.getBoolean("isHotPack"))
        // The root URL is now served from the downloaded pack, whose page carries the server's
        // text and the bridge hook.
        val page = text("$base/")
        assertTrue(page.contains("replacement server") && page.contains("talveviaNativeBridge"))
        // commitSwap finds nothing to swap because the check already made the pack active.
        assertFalse("the refresh already swapped it in", reply(bridge, "pack.commitSwap").getBoolean("swapped"))

        // The page never reports boot-healthy here (no JavaScript runs), so the watchdog rolls the pack back.
        bridge.loadLocalPack(webView)
        // Advancing the looper by the full watchdog time fires the timer, which marks the bundle
        // bad and returns to the built-in pack.
        looper.idleFor(Duration.ofMillis(NativeMediaBridge.WATCHDOG_TIMEOUT_MS))
        assertTrue(AppPackStore.isBadBundleId(app, bundleId))
        assertFalse(text("$base/").contains("replacement server"))
        // A second check neither offers nor downloads the bad bundle again.
        val again = reply(bridge, "pack.checkNow")
        assertEquals(listOf(false, 0), listOf(again.getBoolean("readyToSwap"), again.getInt("downloadedFiles")))
    }

    @Test
    fun packWithAWrongShaIsRefused() {
        // Temporary server root holding a one-file pack, so the test controls the bytes behind the
        // manifest.
        val root = Files.createTempDirectory("files").toFile()
        val page = File(root, "app-pack/index.html").apply { parentFile!!.mkdirs(); writeText("<html><head></head>one</html>") }
        val stamp = page.lastModified()
        val s = startServer(root)
        // Fetching the manifest now has the server list the hash of the first content.
        URL("${s.baseUrl()}/v3/app-pack/pack-manifest.json").readText()
        // Same size and time, other bytes: the server's manifest still lists the old hash.
        page.writeText("<html><head></head>two</html>")
        // one and two have the same length, and restoring the modification time keeps size and
        // time equal, so only the hash check can catch the change.
        page.setLastModified(stamp)
        val bridge = bridge()
        assertFalse(reply(bridge, "pack.checkNow").getBoolean("readyToSwap"))
        val status = reply(bridge, "pack.status")
        // The error names the failed file after the file_failed prefix.
        assertEquals("file_failed:index.html", status.getString("lastError"))
        // After the failure nothing is active from the download and nothing is queued for a swap.
        assertFalse(status.getBoolean("isHotPack") || status.getBoolean("hasPendingSwap"))
        root.deleteRecursively()
    }

    @Test
    fun downloadTranslationInstallsTheFile() {
        startServer()
        val bridge = bridge()
        // A successful reply reports installed, and the translation is then readable through the
        // local-db route with t naming it.
        val done = reply(bridge, "pack.downloadTranslation", """{"id":"sample-en"}""")
        assertTrue(done.getBoolean("installed"))
        assertTrue(TranslationDownloader.isInstalled(app, "sample-en"))
        assertTrue(JSONObject(text("$base/local-db/chapter?t=sample-en&b=JHN&c=3")).getJSONArray("verses").length() > 0)
        // An unknown id fails: the flag is false and the payload is a JSON string naming the id.
        assertEquals("\"unknown_translation:nope\"", call(bridge, "pack.downloadTranslation", """{"id":"nope"}""").removePrefix("false, "))
    }

    @Test
    fun signOutLeavesGetSessionSignedOut() {
        val s = startServer()
        val auth = MemberAuthStore(app)
        // Signs in outside the bridge using the code the server recorded; per these assertions,
        // each step returns null when it succeeds.
        runBlocking {
            assertNull(auth.sendOtp("reader@example.com", "en"))
            assertNull(auth.verifyOtp("reader@example.com", s.lastCode("reader@example.com"), null, "en"))
        }
        val bridge = bridge(auth = auth)
        assertTrue(reply(bridge, "auth.getSession").getBoolean("signedIn"))
        var told = false
        // Records whether the callback ran on the main thread.
        bridge.onAuthSignOut = { told = Looper.myLooper() == Looper.getMainLooper() }
        assertTrue(reply(bridge, "auth.signOut").getBoolean("signedOut"))
        assertTrue("the host hears of it on the main thread", told)
        assertFalse(reply(bridge, "auth.getSession").getBoolean("signedIn"))
    }

    @Test
    fun appPackWebViewLoadsThePackPage() {
        // The full composable in a real activity, so the WebView it creates is attached under the
        // content view.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.setContent { AppAppearance { AppTextSizingHost { AppPackWebView(initialRoute = "read", book = "JHN", chapter = 3) } } }
        looper.idle()
        activity.composeScene!!.render()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // Exactly one WebView must be a direct child of the content view.
        val web = (0 until content.childCount).map(content::getChildAt).filterIsInstance<WebView>().single()
        val url = shadowOf(web).lastLoadedUrl
        // The initial route is URL-encoded into the route parameter of the pack's index page,
        // followed by more parameters.
        assertTrue(url, url.startsWith("$base/index.html?route=%2Fread&"))
        assertTrue(shadowOf(web).getJavascriptInterface(NativeMediaBridge.BRIDGE_NAME) is NativeMediaBridge)
        // Fetches that URL through the same interception, which serves the pack's HTML with the
        // bridge script in it.
        val page = get(web, url)!!
        assertEquals("text/html", page.mimeType)
        assertTrue(page.data.use { it.readBytes().decodeToString() }.contains("window.TalveViaBridge"))
    }
}

package me.talvevia.native_

import android.content.Intent
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import java.io.File
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import me.talvevia.native_.audio.AudioFastStart
import me.talvevia.native_.audio.PlaybackSessions
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.home.ReadingPlanStore
import me.talvevia.native_.ui.NativeMediaBridge
import me.talvevia.native_.update.RatePrompt
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.update.AppUpdater
import me.talvevia.stubserver.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp-port")
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ReplacementServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * The supplier reads controller only when the driver needs the scene, because controller is
     * assigned in launch.
     */
    private val ui = SceneDriver { controller.get().composeScene!! }

    @Before
    fun start() {
        server = startReplacementServer(app)
    }

    @After
    fun stop() {
        // Runs the activity's teardown before the server it talks to is stopped.
        controller.pause().stop().destroy()
        RatePrompt.later()
        server.stop()
    }

    private fun launch(intent: Intent? = null) {
        // setup() takes the activity through create, start and resume with the given intent, or
        // with none.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        ui.settle()
    }

    private fun webViews(): List<WebView> {
        val frame = controller.get().findViewById<ViewGroup>(android.R.id.content)!!
        // Only direct children of the content frame are counted.
        return (0 until frame.childCount).map(frame::getChildAt).filterIsInstance<WebView>()
    }

    private fun passWelcome() {
        // The label comes from the current locale's copy rather than being hard-coded. The wait
        // ends once the Bible tab label shows.
        val start = SiteCopy.t("native.welcomeStart", AppLocale.current)
        assertTrue(ui.shows(start))
        ui.tapText(start)
        ui.settle { ui.shows("Bible") }
    }

    @Test
    fun startsOnTheWelcomeThenHome() {
        launch()
        passWelcome()
        assertTrue(ui.shows("Home") && ui.shows("Bible"))
        // Home needs no web host: the content frame holds no WebView yet.
        assertTrue(webViews().isEmpty())
        ui.png("start-home")
    }

    @Test
    fun bibleTabShowsTheWebHost() {
        launch()
        passWelcome()
        ui.tapText("Bible")
        val web = webViews().single()
        // The route travels as an encoded query parameter, and %2Fread is /read.
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("route=%2Fread"))
    }

    @Test
    fun verseLinkOpensTheReaderAtThatVerse() {
        // The deep link leads straight to the reader, so a single WebView is already present right
        // after launch.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvevia://verse?key=JHN.3.3")))
        val web = webViews().single()
        // Robolectric's WebView loads nothing; a starting page is when the host pushes its state.
        val state = pushedState(web)
        assertTrue(state, state.contains("\"book\":\"JHN\"") && state.contains("\"ch\":3"))
    }

    /** The shell state the host pushes to the page when a page starts. */
    private fun pushedState(web: WebView): String {
        // Firing onPageStarted by hand, with a null favicon, makes the host push its state script.
        // The script is then read back as the last evaluated JavaScript.
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        return shadowOf(web).lastEvaluatedJavascript
    }

    @Test
    fun menuOpensTheDrawerWithTheReminderTime() {
        launch()
        passWelcome()
        ui.tapText("Menu")
        assertTrue(ui.shows(SiteCopy.f("native.reminderAt", mapOf("time" to "08:00"), AppLocale.current)))
    }

    @Test
    fun bookLoopRestartsTheBookAtItsEnd() {
        // GEN.50.1 starts at the last chapter of Genesis, so in book loop, playing to the end must
        // wrap back to chapter 1.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvevia://verse?key=GEN.50.1")))
        val web = webViews().single()
        // The reader preloads the chapter's audio; the dock's loop button goes to book loop in two
        // taps and its play button then plays the chapter to its end.
        ui.settle { PlaybackSessions.all().any { it.id == "chapter" && it.player.duration > 0 } }
        // Tap positions are scene pixels that only fit the w393dp-h852dp-port layout set in
        // @Config.
        repeat(2) { ui.tapAt(LOOP_X, 743f) }
        ui.tapAt(202f, 743f)
        // The trailing comma keeps "ch":1 from also matching chapters 10 through 19.
        ui.settle { "\"ch\":1," in pushedState(web) }
        val state = pushedState(web)
        assertTrue(state, state.contains("\"book\":\"GEN\"") && state.contains("\"ch\":1,"))
    }

    /** Calls the page bridge's [method] as the page does. */
    private fun page(web: WebView, method: String, payload: String) {
        (shadowOf(web).getJavascriptInterface(NativeMediaBridge.BRIDGE_NAME) as NativeMediaBridge)
            .callBridge("cb_${method}", method, payload)
        // Settling lets the bridge's reply and any state push run before the caller reads
        // lastEvaluatedJavascript.
        ui.settle()
    }

    @Test
    fun aChapterThePageStartsIsTheOneThatMovesOn() {
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvevia://verse?key=EXO.2.1")))
        val web = webViews().single()
        // The reader starts at EXO 2, but the page asks for JHN 3. The state moving on to JHN 4
        // shows that the chapter the page started is the one that advances.
        page(web, "audio.intent", """{"stream":"scripture","action":"play","payload":{"bookId":"JHN","chapter":3}}""")
        ui.settle { "\"ch\":4," in pushedState(web) }
        val state = pushedState(web)
        assertTrue(state, state.contains("\"book\":\"JHN\"") && state.contains("\"ch\":4,"))
    }

    @Test
    fun aChapterThatPlaysOnPrefetchesTheNextOne() {
        // The audio cache is an app-wide singleton; this test's app gets its own.
        AudioFastStart::class.java.getDeclaredField("simpleCache").apply { isAccessible = true }.set(null, null)
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvevia://verse?key=GEN.1.1")))
        val web = webViews().single()
        // In chapter loop GEN 1 repeats, so only a prefetch reads GEN 2 into the cache.
        page(web, "audio.intent", """{"stream":"scripture","action":"cycleLoop"}""")
        page(web, "audio.intent", """{"stream":"scripture","action":"play","payload":{"bookId":"GEN","chapter":1}}""")
        val cache = File(app.cacheDir, "talvevia-audio-cache")
        // Counts distinct name prefixes, cut at the first underscore, among .span files in the
        // audio cache directory. Two prefixes mean GEN 1 plus one more resource.
        val keys = { cache.list().orEmpty().filter { it.endsWith(".span") }.map { it.substringBefore('_') }.toSet() }
        ui.settle { keys().size == 2 }
        // settle gives up at its deadline even if the condition never held, so the assert repeats
        // the check.
        assertEquals(2, keys().size)
    }

    @Test
    fun thePageSleepTimerStopsAmbientSoundToo() {
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvevia://verse?key=GEN.1.1")))
        val web = webViews().single()
        page(web, "audio.intent", """{"stream":"ambient","action":"play","payload":{"slotId":"scene-rain"}}""")
        page(web, "audio.intent", """{"stream":"scripture","action":"sleeptimer","payload":{"minutes":1}}""")
        // The state pushed in reply to the sleep timer call still shows ambient sound on.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"ambient\":{\"isOn\":true"))
        // Moves the fake main-looper clock 61 s, past the one-minute timer, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // A status request makes the host push fresh state, which is then read.
        page(web, "audio.intent", """{"stream":"ambient","action":"status"}""")
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"ambient\":{\"isOn\":false"))
    }

    @Test
    fun thePlanDockRecordsTheListenedDay() {
        launch()
        passWelcome()
        ui.tapText("Today")
        // Taps the dock's play position on the Today screen. The check opens the store afresh and
        // looks for today's ISO date, as LocalDate.toString gives it.
        ui.tapAt(202f, 743f)
        assertTrue(ReadingPlanStore(app).listenedDates.contains(LocalDate.now().toString()))
    }

    @Test
    fun thePageSignOutResetsTheReadingSync() {
        val email = "reader@example.com"
        // Signs in against the same server before launch, so the app starts with a stored session.
        // lastCode returns the code the server issued.
        runBlocking {
            val auth = MemberAuthStore(app)
            auth.sendOtp(email, "en")
            auth.verifyOtp(email, server.lastCode(email), null, "en")
        }
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvevia://verse?key=GEN.1.1")))
        val sync = app.getSharedPreferences("member-sync", Context.MODE_PRIVATE)
        // The base entry in member-sync preferences appears once a sync has run for the session.
        ui.settle { sync.contains("base") }
        assertTrue(sync.contains("base"))
        // The page signs out by calling auth.signOut with an empty JSON object.
        page(webViews().single(), "auth.signOut", "{}")
        ui.settle { !sync.contains("base") }
        assertFalse(sync.contains("base"))
    }

    @Test
    fun theRatePromptShowsInTheApp() {
        // Two launches are recorded before the activity starts. maybeAsk is called only after
        // launch, so the prompt has to appear over the running app.
        repeat(2) { RatePrompt.noteLaunch(app) }
        launch()
        RatePrompt.maybeAsk(app, 5)
        ui.settle()
        assertTrue(ui.shows(SiteCopy.t("native.rateTitle", AppLocale.current)))
    }

    @Test
    fun startRefreshesFromTheServer() {
        launch()
        // AppUpdater.phase is global, so a phase that already reached READY ends the wait at once.
        ui.settle { AppUpdater.phase == AppUpdater.Phase.READY }
        assertEquals(AppUpdater.Phase.READY, AppUpdater.phase)
    }

    private companion object {
        /**
         * The x position of the dock's loop button, in scene pixels, at the fixed test screen
         * size.
         */
        const val LOOP_X = 284f
    }
}

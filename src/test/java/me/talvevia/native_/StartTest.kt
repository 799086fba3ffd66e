package me.talvevia.native_

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import me.talvevia.native_.audio.PlaybackSessions
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.update.AppUpdater
import me.talvevia.stubserver.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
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
    private val ui = SceneDriver { controller.get().composeScene!! }

    @Before
    fun start() {
        server = startReplacementServer(app)
    }

    @After
    fun stop() {
        controller.pause().stop().destroy()
        server.stop()
    }

    private fun launch(intent: Intent? = null) {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        ui.settle()
    }

    private fun webViews(): List<WebView> {
        val frame = controller.get().findViewById<ViewGroup>(android.R.id.content)!!
        return (0 until frame.childCount).map(frame::getChildAt).filterIsInstance<WebView>()
    }

    private fun passWelcome() {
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
        assertTrue(webViews().isEmpty())
        ui.png("start-home")
    }

    @Test
    fun bibleTabShowsTheWebHost() {
        launch()
        passWelcome()
        ui.tapText("Bible")
        val web = webViews().single()
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("route=%2Fread"))
    }

    @Test
    fun verseLinkOpensTheReaderAtThatVerse() {
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvevia://verse?key=JHN.3.3")))
        val web = webViews().single()
        // Robolectric's WebView loads nothing; a starting page is when the host pushes its state.
        val state = pushedState(web)
        assertTrue(state, state.contains("\"book\":\"JHN\"") && state.contains("\"ch\":3"))
    }

    /** The shell state the host pushes to the page when a page starts. */
    private fun pushedState(web: WebView): String {
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        return shadowOf(web).lastEvaluatedJavascript
    }

    @Test
    fun chapterAudioEndMovesOnAcrossTheBookBoundary() {
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvevia://verse?key=GEN.50.1")))
        val web = webViews().single()
        // The reader preloads the chapter's audio; the dock's play button then plays it to its end.
        ui.settle { PlaybackSessions.all().any { it.id == "chapter" && it.player.duration > 0 } }
        ui.tapAt(202f, 743f)
        ui.settle { "\"book\":\"EXO\"" in pushedState(web) }
        val state = pushedState(web)
        assertTrue(state, state.contains("\"book\":\"EXO\"") && state.contains("\"ch\":1,"))
    }

    @Test
    fun startRefreshesFromTheServer() {
        launch()
        ui.settle { AppUpdater.phase == AppUpdater.Phase.READY }
        assertEquals(AppUpdater.Phase.READY, AppUpdater.phase)
    }
}

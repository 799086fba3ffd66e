/*
 * Runs the in-app update flow and the rating prompt under Robolectric against a replacement server
 * that serves files from stubs/server/files. Before each test a fresh server starts and
 * AppUpdater.phase is reset to IDLE, because that phase lives on a shared object and would
 * otherwise carry over from the previous test. In the main test, a forced check finds build 277.
 * The background download then moves the phase from DOWNLOADING to READY, and installReady starts
 * an install activity through a content URI. The other tests check that a size or hash mismatch
 * leaves no file, that the Play gate offers nothing, and that the rate prompt appears at three
 * launches and five chapters but not before.
 */
package me.talvevia.native_.update

import android.app.Activity
import android.os.Environment
import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.runBlocking
import me.talvevia.native_.startReplacementServer
import me.talvevia.stubserver.ReplacementServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val files = File("stubs/server/files")
    private lateinit var server: ReplacementServer

    @Before
    fun startServer() {
        server = startReplacementServer(app, files)
        AppUpdater.phase = AppUpdater.Phase.IDLE
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Pumps the main looper every 20 ms until the phase leaves DOWNLOADING or 10 seconds pass; a
     * timeout returns quietly, so the caller's phase assertion is what reports a stuck download.
     */
    private fun awaitDownload() {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            // Robolectric holds back work posted to the main thread until the looper is idled, so
            // the download's phase changes only land here.
            shadowOf(Looper.getMainLooper()).idle()
            if (AppUpdater.phase != AppUpdater.Phase.DOWNLOADING) return
            Thread.sleep(20)
        }
    }

    /**
     * The path where a finished download is expected, for example TalveVia-<version>-277.apk for
     * version code 277.
     */
    private fun apk(info: AppUpdater.Info) =
        File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "TalveVia-${info.version}-${info.versionCode}.apk")

    @Test
    fun newerBuildIsFoundDownloadedAndInstalledThroughTheProvider() {
        val outcome = runBlocking { AppUpdater.checkOutcome(app, force = true) }
        assertEquals(AppUpdater.CheckStatus.AVAILABLE, outcome.status)
        val info = outcome.info!!
        assertEquals(277, info.versionCode)
        awaitDownload()
        assertEquals(AppUpdater.Phase.READY, AppUpdater.phase)
        // The saved APK must equal the served placeholder byte for byte.
        assertArrayEquals(File(files, "update/TalveVia-placeholder.apk").readBytes(), apk(info).readBytes())

        assertTrue(AppUpdater.installReady(app))
        // Robolectric records the activity that installReady started; its authority and type show
        // the APK is handed over through the updates provider as a package archive.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("me.talvevia.native_.updates", intent.data!!.authority)
        assertEquals("application/vnd.android.package-archive", intent.type)
    }

    @Test
    fun sizeOrShaMismatchIsRefused() {
        val info = AppUpdater.fetch()!!
        // Two altered copies of the fetched info, one with the size one byte too large and one
        // with a replaced SHA-256; each must be refused.
        for (bad in listOf(info.copy(apkSize = info.apkSize + 1), info.copy(apkSha256 = "0".repeat(64)))) {
            // Each case starts from IDLE so that the previous case's outcome cannot affect it.
            AppUpdater.phase = AppUpdater.Phase.IDLE
            AppUpdater.startBackgroundDownload(app, bad)
            awaitDownload()
            assertEquals(AppUpdater.Phase.IDLE, AppUpdater.phase)
            // A refused download must leave no APK at the expected path.
            assertFalse(apk(bad).exists())
        }
    }

    @Test
    fun playGateOffersNoUpdate() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertEquals(PlayUpdateGate.ManualOutcome.UNAVAILABLE, runBlocking { PlayUpdateGate.checkManual(activity) })
    }

    @Test
    fun ratePromptAsksOnceAfterEnoughLaunchesAndChapters() {
        // After only two launches, even 20 chapters do not bring the prompt.
        repeat(2) { RatePrompt.noteLaunch(app) }
        RatePrompt.maybeAsk(app, 20)
        assertFalse(RatePrompt.showing)
        // A third launch, yet 4 chapters are still too few; 5 then show it.
        RatePrompt.noteLaunch(app)
        RatePrompt.maybeAsk(app, 4)
        assertFalse(RatePrompt.showing)
        RatePrompt.maybeAsk(app, 5)
        assertTrue(RatePrompt.showing)
        // Composes the prompt once in a headless 400x800 scene with the app as LocalContext, which
        // checks that it renders without error; it is called directly with the current composer,
        // so its trailing arguments are passed by hand.
        ImageComposeScene(400, 800, content = {
            CompositionLocalProvider(LocalContext provides app) { ratePromptContent(0, currentComposer, 0) }
        }).apply { render(); close() }

        // After later(), a further qualifying chapter count does not show the prompt again.
        RatePrompt.later()
        RatePrompt.maybeAsk(app, 6)
        assertFalse(RatePrompt.showing)
    }
}

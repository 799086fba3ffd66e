/*
 * Renders HomeScreen and MusicScreen in a Robolectric activity with native graphics, drives them
 * with raw pointer events on the compose scene, and writes PNG snapshots under target. A
 * replacement server runs for each test, and a Main scope with a SupervisorJob backs the ambient
 * and music players; both are torn down after each test. settle idles the main looper and renders
 * one frame, and each gesture ends with it, so state changes are composed before assertions run.
 */
package me.talvevia.native_.ui

import android.os.Looper.getMainLooper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import me.talvevia.native_.RootScreenAmbientControls
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AmbientScenes
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.GoldenVerse
import me.talvevia.native_.data.NatureScenes
import me.talvevia.native_.home.NatureHomePrefs
import me.talvevia.native_.startReplacementServer
import me.talvevia.stubserver.ReplacementServer
import org.jetbrains.skia.EncodedImageFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeMusicTest {
    /**
     * A bare activity that exists only to host setContent.
     */
    class HostActivity : ComponentActivity()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * With the SupervisorJob, one failing child does not cancel the others, and stopServer cancels
     * the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val looper = shadowOf(getMainLooper())
    private lateinit var server: ReplacementServer

    @Before
    fun startServer() {
        server = startReplacementServer(app)
        // AppLocale.current is global, so it is fixed here for the labels the screens draw.
        AppLocale.current = AppLocale.ZH_CN
    }

    @After
    fun stopServer() {
        scope.cancel()
        server.stop()
    }

    private fun show(content: @Composable () -> Unit): HostActivity {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Wraps content in the app's appearance and text-sizing hosts, as the real screens would
        // be.
        activity.setContent { AppAppearance { AppTextSizingHost { content() } } }
        settle(activity)
        return activity
    }

    private fun settle(activity: HostActivity) {
        looper.idle()
        activity.composeScene!!.render()
    }

    private fun gesture(activity: HostActivity, points: List<Offset>) {
        val scene = activity.composeScene!!
        // Presses at the first point, moves through the middle ones and releases at the last, so a
        // single point is a tap.
        scene.sendPointerEvent(PointerEventType.Press, points.first())
        points.drop(1).forEach { scene.sendPointerEvent(PointerEventType.Move, it) }
        scene.sendPointerEvent(PointerEventType.Release, points.last())
        settle(activity)
    }

    private fun snapshot(activity: HostActivity, name: String) {
        // Renders a fresh frame and writes it to target/<name>.png; writeBytes fails if that
        // directory does not exist.
        val png = activity.composeScene!!.render().encodeToData(EncodedImageFormat.PNG)!!.bytes
        File("target/$name.png").writeBytes(png)
    }

    @Test
    fun homeSwipeShowsTheNextSceneAndAmbientChipTogglesItsSound() {
        val nature = NatureHomePrefs(app)
        val ambient = AmbientPlayer(app, scope)
        val activity = show {
            HomeScreen(
                verse = GoldenVerse("起初，神创造天地。", "创世记 1:1"),
                textScale = 1f,
                sceneId = nature.sceneId,
                scenes = NatureScenes.all,
                hasVideo = false,
                ambientLabel = null,
                ambientSlotId = ambient.slotId,
                voiceOn = false,
                musicLabel = null,
                selectedAlbum = "安静",
                sleepMinutes = 0,
                ambientVolume = ambient.volume,
                onAmbientVolume = { RootScreenAmbientControls.ambientVolumeChanged(ambient, it) },
                onSelectScene = { RootScreenAmbientControls.natureSelected(nature, ambient, it) },
                onSceneChosen = { RootScreenAmbientControls.natureIndexChanged(nature, ambient, it) },
                onToggleLiveVideo = {},
                onToggleAmbient = { RootScreenAmbientControls.ambientSelected(ambient, it) },
                onBumpTextScale = {},
                onCycleSleepTimer = {},
                onToggleVoice = {},
                onPressAlbum = {},
                onChooseAlbum = {},
                onOpenMusic = {},
                onOpenMenu = {},
                onNextMusic = {},
            )
        }
        snapshot(activity, "home-screen")
        assertEquals(NatureScenes.all[0].id, nature.sceneId)
        // A leftward drag from x 290 to x 60 advances to the next scene, and a new NatureHomePrefs
        // shows the choice was saved.
        gesture(activity, listOf(Offset(290f, 60f), Offset(250f, 62f), Offset(180f, 62f), Offset(60f, 64f)))
        assertEquals(NatureScenes.all[1].id, nature.sceneId)
        assertEquals(NatureScenes.all[1].id, NatureHomePrefs(app).sceneId)

        // The sheet handle opens the tools sheet; its first ambient chip starts that sound, a second tap stops it.
        gesture(activity, listOf(Offset(160f, 356f)))
        // The sheet animates, so the looper and the scene clock advance together in 20 steps of 50
        // ms (50,000,000 ns each) before the snapshot.
        repeat(20) { looper.idleFor(Duration.ofMillis(50)); activity.composeScene!!.render(it * 50_000_000L) }
        snapshot(activity, "home-tools")
        gesture(activity, listOf(Offset(47f, 318f)))
        assertEquals(AmbientScenes.slots[0].id, ambient.slotId)
        gesture(activity, listOf(Offset(47f, 318f)))
        assertEquals(null, ambient.slotId)
        // The ambient player is released before the test ends.
        ambient.release()
    }

    @Test
    fun tappingAQueueItemPlaysThatTrack() {
        val music = MusicPlayer(app, scope)
        val activity = show { MusicScreen(music, onBackHome = {}) }
        // A queue entry is compared with trackIndex below, so the queue holds values of the same
        // kind as trackIndex.
        val second = music.queue[1]
        // Queue rows are 40 dp under a 64 dp header at the top of the 168 dp list; the second row is
        // about 124-164 dp down a 470 dp screen.
        gesture(activity, listOf(Offset(160f, 144f)))
        assertEquals(second, music.trackIndex)
        val end = System.currentTimeMillis() + 10_000
        // Playback starts asynchronously, so the loop idles the looper in 1 ms steps and sleeps
        // between them, failing after ten seconds.
        while (!music.isPlaying) {
            check(System.currentTimeMillis() < end) { "timed out" }
            looper.idleFor(Duration.ofMillis(1))
            Thread.sleep(2)
        }
        settle(activity)
        snapshot(activity, "music-screen")
        // The music player is released once the snapshot is written.
        music.release()
    }
}

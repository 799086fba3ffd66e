/*
 * Exercises the app's audio players against the replacement server's files under Robolectric. It
 * covers chapter audio with verse cues, loop modes and sleep timer; music taking over and being
 * restored; the devotional player; the home verse voice; and ambient sound. Players run on a
 * main-dispatcher scope, so their coroutines advance only while the test idles the shadowed main
 * looper. play() moves the fake clock by a set amount. waitUntil ticks it 1 ms at a time and
 * sleeps, so real loader threads can answer. Each test starts a fresh server in the zh-CN locale
 * and cancels the scope afterwards.
 */
package me.talvevia.native_.audio

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.ChapterAudioSource
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.home.HomeVerseController
import me.talvevia.native_.startReplacementServer
import me.talvevia.stubserver.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * SupervisorJob keeps one failing child from cancelling the rest. Dispatchers.Main runs on the
     * Robolectric main looper.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val looper = shadowOf(Looper.getMainLooper())
    private lateinit var server: ReplacementServer

    @Before
    fun startServer() {
        server = startReplacementServer(app)
        AppLocale.current = AppLocale.ZH_CN
    }

    @After
    fun stopServer() {
        scope.cancel()
        server.stop()
    }

    /** Runs main-looper work, 1 ms of clock at a time, until [done]; the loader and download threads answer meanwhile. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Fails with "timed out" after 10 s of wall-clock time.
            check(System.currentTimeMillis() < end) { "timed out" }
            play(1)
            Thread.sleep(2)
        }
    }

    private fun play(ms: Long) = looper.idleFor(Duration.ofMillis(ms))

    /**
     * Resolves the default translation's URL for the chapter. The !! fails the test if no URL is
     * found.
     */
    private fun chapterUrl(bookId: String, chapter: Int) =
        ChapterAudioSource.resolve(ScriptureTranslation.DEFAULT.id, bookId, 1, "", chapter)!!

    @Test
    fun chapterAudioPlaysWithVerseCuesSeeksAndFinishes() {
        val audio = ChapterAudioPlayer(app, scope)
        var finished = 0
        var credited = false
        audio.onFinished = { finished++ }
        audio.onProgress = { _, done -> credited = credited || done }
        audio.load(chapterUrl("GEN", 1), "创世记 1", 1, null, false)
        // load only starts the fetch. isLoading is true at once, and one looper pass later the
        // player reports that it is preparing its first data.
        assertTrue(audio.isLoading)
        looper.idle()
        assertTrue(audio.isPreparingFirstTimeData)
        waitUntil { !audio.isLoading && !audio.isPreparingFirstTimeData }
        // The stub chapter lasts 2 s, so 500 ms of play reaches 0.5 s, and verse 2 is the active
        // cue.
        assertEquals(2.0, audio.duration, 0.01)
        audio.resume()
        // resume asks for PlaybackService. Robolectric only records started services, so the test
        // builds the service itself and checks that it holds the primary session.
        assertEquals(PlaybackService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        assertEquals("chapter", PlaybackSessions.primary()?.id)
        assertTrue(service.sessions.contains(PlaybackSessions.primary()))
        play(500)
        assertEquals(0.5, audio.currentTime, 0.05)
        assertEquals(2, audio.activeVerse)
        audio.pause()
        play(500)
        assertFalse(audio.isPlaying || audio.wantsPlayback)
        // Seeking to 1.9 s leaves 100 ms. In chapter loop, 200 ms of play therefore wraps back
        // below 0.2 s without counting a finish.
        audio.seekTo(1.9)
        audio.cycleLoop()
        assertEquals(LoopMode.CHAPTER, audio.loopMode)
        audio.resume()
        play(200)
        assertTrue("the chapter loop plays it again", audio.isPlaying && audio.currentTime < 0.2)
        assertEquals(0, finished)
        // A second cycleLoop leaves chapter loop. Playing past 2 s now fires onFinished once and
        // reports completion through onProgress.
        audio.cycleLoop()
        audio.seekTo(1.9)
        play(200)
        assertEquals(1, finished)
        assertTrue(credited && !audio.isPlaying && !audio.wantsPlayback)
        assertNull(ChapterAudioSource.resolve("sample-en", "GEN", 1, "Genesis", 1))
        // With the last argument true, the chapter plays once ready, as the JHN 3 load below
        // shows. GEN 3 is instead expected to end in an error message.
        audio.load(chapterUrl("GEN", 3), "创世记 3", 3, null, true)
        waitUntil { audio.errorMessage != null }
        assertFalse(audio.isPlaying)
        audio.release()
        service.onDestroy()
    }

    @Test
    fun musicTakesOverFromChapterAudioAndResumesAfterRestart() {
        val audio = ChapterAudioPlayer(app, scope)
        val music = MusicPlayer(app, scope)
        val devotional = DevotionalPlayer(app, scope)
        // The devotional player is attached to the chapter and music players before any playback
        // starts.
        devotional.attach(app, audio, music)
        audio.load(chapterUrl("JHN", 3), "约翰福音 3", 3, null, true)
        waitUntil { audio.isPlaying }
        music.selectAlbum("睡眠")
        music.resume()
        waitUntil { music.isPlaying }
        assertFalse("one source at a time", audio.isPlaying || audio.wantsPlayback)
        // The first track played is queue[0]. After 300 ms, repeat-all has moved on to queue[1].
        assertEquals(music.queue.first(), music.trackIndex)
        play(300)
        assertEquals("repeat all moves on at the end", music.queue[1], music.trackIndex)
        waitUntil { music.isPlaying }
        // Both the Float and Double overloads are called with 0.4. Landing at 0.1 s means the
        // track is 0.1 / 0.4 = 0.25 s long.
        music.seekRatio(0.4f)
        music.seekRatio(0.4)
        assertEquals(0.1, music.currentTime, 0.01)
        music.release()

        // A new player restores the track, album and position the released one saved, and resumes
        // at about 0.1 s.
        val restarted = MusicPlayer(app, scope)
        restarted.restorePlaybackIfNeeded()
        assertEquals(music.queue[1], restarted.trackIndex)
        assertEquals("睡眠", restarted.album)
        waitUntil { restarted.isPlaying }
        assertEquals(0.1, restarted.currentTime, 0.02)
        restarted.release()
        audio.release()
        devotional.release()
    }

    @Test
    fun devotionalTogglesAndGoldenVerseIsReadAloud() {
        val devotional = DevotionalPlayer(app, scope)
        val url = "${server.baseUrl()}/devotional/01-01.wav"
        devotional.toggle(url, "01-01")
        waitUntil { devotional.isPlaying }
        // The devotional WAV is 2000 ms long. Toggling again with the same URL and id pauses
        // instead of restarting.
        assertEquals(2000L, devotional.durationMs)
        devotional.toggle(url, "01-01")
        assertFalse(devotional.wantsPlayback)
        // From 1900 ms, 200 ms of play runs past the end, so playback stops and the position is
        // rewound to 0.
        devotional.seekTo(1_900)
        devotional.toggle(url, "01-01")
        waitUntil { devotional.isPlaying }
        play(200)
        assertFalse(devotional.isPlaying || devotional.wantsPlayback)
        assertEquals("rewound at the end", 0L, devotional.positionMs)
        devotional.release()

        val home = HomeVerseController(app, scope)
        home.setSource(ScriptureTranslation.DEFAULT)
        waitUntil { home.verse != null }
        val key = home.verseKey!!
        // The reference has to end with the key's chapter and verse. For example, a key JHN.3.16
        // becomes "3.16" and then "3:16".
        assertTrue(home.voiceAvailable && home.verse!!.reference.endsWith(key.substringAfter('.').replace('.', ':')))
        home.startVoice()
        waitUntil { home.player.isPlaying }
        play(1_100)
        assertFalse(home.player.isPlaying || home.voiceOn)
        // advance(false) must move to a different verse key.
        home.advance(false)
        assertTrue(home.verseKey != key)
        home.player.release()
    }

    @Test
    fun sleepTimerStopsChapterLoopAndAmbientSound() {
        val audio = ChapterAudioPlayer(app, scope)
        val ambient = AmbientPlayer(app, scope)
        // Chapter loop is switched on before loading, so only the sleep timer can stop playback.
        audio.cycleLoop()
        audio.load(chapterUrl("GEN", 2), "创世记 2", 2, 1.0, true)
        ambient.start("scene-rain")
        assertEquals("scene-rain", ambient.slotId)
        waitUntil { audio.isPlaying }
        audio.setSleepTimer(1)
        ambient.setSleepTimer(1)
        looper.idle()
        // The zh-CN label read after one looper pass shows one full minute left.
        assertEquals("剩余 1:00", audio.sleepRemainingLabel)
        // At 59 s both sources are still on. Two more seconds cross the 60 s timer, which stops
        // chapter and ambient alike and clears the label and slot.
        play(59_000)
        assertTrue(audio.isPlaying && ambient.isOn)
        play(2_000)
        assertFalse(audio.isPlaying || audio.wantsPlayback || ambient.isOn)
        assertNull(audio.sleepRemainingLabel)
        assertNull(ambient.slotId)
        audio.release()
        ambient.release()
    }
}

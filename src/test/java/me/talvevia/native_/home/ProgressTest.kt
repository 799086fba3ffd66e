/*
 * Tests reading progress: plan readings by day, activity tracking of usage and listening, the
 * devotional feed from the replacement server, the rule for when a devotional follows plan audio,
 * and achievements. Time comes from fixed Clocks in Asia/Shanghai, built by at() and assigned to
 * each store's clock before the calls that depend on the date. Stores are often rebuilt to check
 * what they saved.
 */
package me.talvevia.native_.home

import android.content.Context
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.PlanDevotionalHandoff
import me.talvevia.native_.data.PlanPointer
import me.talvevia.native_.data.PlanReading
import me.talvevia.native_.data.ReadingActivityStore
import me.talvevia.native_.data.SolidJoys
import me.talvevia.native_.data.VerseBookmarkStore
import me.talvevia.native_.data.VerseHighlightStore
import me.talvevia.native_.startReplacementServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressTest {
    private val app = RuntimeEnvironment.getApplication()
    private val shanghai = ZoneId.of("Asia/Shanghai")

    /**
     * Pins a local date-time to Shanghai and fixes both the instant and the zone, so day
     * boundaries fall at Shanghai midnight.
     */
    private fun at(time: String): Clock = Clock.fixed(LocalDateTime.parse(time).atZone(shanghai).toInstant(), shanghai)

    @Test
    fun todaysTripleLoopReadingsAndMarkingOneRead() {
        val plans = ReadingPlanStore(app)
        plans.clock = at("2026-04-07T10:00:00")
        // Day 3 from Easter 2026: chapter 3 on each of the three tracks.
        assertEquals(
            listOf(PlanReading("GEN", 3, 3), PlanReading("JOB", 3, 3), PlanReading("MAT", 3, 3)),
            plans.readings(0),
        )
        // The chapter is recorded under today's date key, which a new store reads back.
        plans.markChapterRead("GEN", 3)
        assertEquals(setOf(PlanPointer("GEN", 3)), ReadingPlanStore(app).read["2026-04-07"])
    }

    @Test
    fun ntStageAndOtChapterRollOverAtLocalMidnight() {
        // Plan prefs are written directly: nt-deep-repeat, started 2026-04-01, with
        // ntDeepRepeatPace 7.
        app.getSharedPreferences("reading-plan", Context.MODE_PRIVATE).edit().putString(
            "prefs",
            """{"version":1,"planId":"nt-deep-repeat","anchor":"from-today","startedOn":"2026-04-01","ntDeepRepeatPace":7}""",
        ).commit()
        val plans = ReadingPlanStore(app)
        // Midnight in Shanghai is still the previous day in UTC.
        plans.clock = at("2026-04-07T23:59:59")
        // At 23:59:59 on 04-07 the readings are 1JN 1-5 and GEN 7, and one second later they
        // become MAT 1-5 and GEN 8.
        assertEquals(listOf("1JN 1-5 nt", "GEN 7-7 ot"), plans.readings(0).map { "${it.bookId} ${it.startChapter}-${it.endChapter} ${it.label}" })
        plans.clock = at("2026-04-08T00:00:00")
        assertEquals(listOf("MAT 1-5 nt", "GEN 8-8 ot"), plans.readings(0).map { "${it.bookId} ${it.startChapter}-${it.endChapter} ${it.label}" })
    }

    @Test
    fun usageTicksMakeAHabitDay() {
        val activity = ReadingActivityStore(app)
        activity.clock = at("2026-04-07T07:00:00")
        // noteForeground starts a usage span, and with no time flushed yet, touchHabitDay adds no
        // day.
        activity.noteForeground()
        activity.touchHabitDay()
        assertTrue(activity.habitDays.isEmpty())
        activity.clock = at("2026-04-07T07:00:15")
        // The flush credits the 15 s since foreground, after which touchHabitDay records the day,
        // and the 07:00 start also counts it as a morning day.
        activity.flushUsageTick()
        activity.touchHabitDay()
        assertEquals(setOf("2026-04-07"), ReadingActivityStore(app).habitDays)
        assertEquals(setOf("2026-04-07"), activity.morningDays)
        assertEquals(15.0, activity.usageSeconds["2026-04-07"]!!, 0.0)
    }

    @Test
    fun aSeekForwardIsNotCountedAsListening() {
        val activity = ReadingActivityStore(app)
        activity.clock = at("2026-04-07T10:00:00")
        // Listening credit follows wall time. 0 to 5 s over 5 s counts 5, while the jump to 300 s
        // one second later counts only 1, for a total of 6.
        activity.noteListenProgress(0.0, true)
        activity.clock = at("2026-04-07T10:00:05")
        activity.noteListenProgress(5.0, true)
        activity.clock = at("2026-04-07T10:00:06")
        activity.noteListenProgress(300.0, true)
        assertEquals(6.0, activity.listenSeconds["2026-04-07"]!!, 0.0)
    }

    @Test
    fun devotionalDayLoadsFromTheServer() {
        val server = startReplacementServer(app)
        try {
            // Loading is asynchronous, so the test polls until the state leaves Loading or ten
            // seconds pass.
            SolidJoys.ensureLoaded(app, AppLocale.ZH_CN)
            val deadline = System.currentTimeMillis() + 10_000
            while (SolidJoys.state == SolidJoys.State.Loading && System.currentTimeMillis() < deadline) Thread.sleep(20)
            val day = SolidJoys.day(LocalDate.of(2026, 9, 7))
            assertNotNull(day)
            assertEquals("安静的力量", day!!.title)
            // The audio URL is built on the replacement server's base.
            assertEquals(server.baseUrl().trimEnd('/') + "/devotional/09-07.wav", day.audio)
            assertEquals(9, SolidJoys.dateForKey(day.md).monthValue)
        } finally {
            server.stop()
        }
    }

    @Test
    fun devotionalFollowsOnlyTheLastPlanChapter() {
        // The first two calls differ only in the fourth value: 2 plays where 1 does not. The third
        // call fails with a prior date set and a null last value.
        assertTrue(PlanDevotionalHandoff.shouldPlay(true, true, 3, 2, null, "2026-04-07", true, true))
        assertFalse(PlanDevotionalHandoff.shouldPlay(true, true, 3, 1, null, "2026-04-07", true, true))
        assertFalse(PlanDevotionalHandoff.shouldPlay(true, true, 3, 2, "2026-04-06", "2026-04-07", true, null))
    }

    @Test
    fun finishingABookEarnsItsSealAndTheMedalOnceItsThresholdIsCrossed() {
        val store = AchievementStore(app)
        // attach is launched on Main, and idling the looper lets it finish before chapters are
        // noted; the scope is cancelled in finally.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { store.attach(ReadingActivityStore(app), ReadingPlanStore(app), VerseBookmarkStore(app), VerseHighlightStore(app)) }
        shadowOf(Looper.getMainLooper()).idle()
        try {
            // Chapters 1-3 of Ruth earn nothing, while chapter 4 completes the book and earns tier
            // 1 of books-completed and the RUT seal, each with an event.
            for (chapter in 1..3) store.noteChapterRead("RUT", chapter)
            assertEquals(null, store.earned["books-completed"])
            store.noteChapterRead("RUT", 4)
            assertEquals(1, store.earned["books-completed"]?.tier)
            assertEquals(setOf("RUT"), store.seals.keys)
            assertTrue(store.events.any { it is AchievementStore.Event.MedalEarned && it.def.key == "books-completed" })
            assertTrue(store.events.any { it is AchievementStore.Event.SealEarned && it.book.id == "RUT" })
            // On home the store stays quiet: the seal is earned, but no notice is posted.
            store.quiet = true
            // A snapshot of the events, which must be unchanged after the OBA seal is earned.
            val posted = store.events
            store.noteChapterRead("OBA", 1)
            assertTrue("OBA" in store.seals)
            assertEquals(posted, store.events)
        } finally {
            scope.cancel()
        }
    }
}

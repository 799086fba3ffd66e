package me.talvevia.native_.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reading habit: the days the app was used (and which of them in the morning or at night), foreground
 * seconds per day, listening seconds per day and the chapters listened to the end. Kept in prefs
 * "reading-activity"; [revision] changes with every update.
 */
class ReadingActivityStore(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences("reading-activity", Context.MODE_PRIVATE)
    internal var clock: Clock = Clock.systemDefaultZone()

    var revision by mutableIntStateOf(0)
        private set

    var habitDays: Set<String> = strings("habit-days")
        private set
    var morningDays: Set<String> = strings("morning-days")
        private set
    var nightDays: Set<String> = strings("night-days")
        private set
    var chaptersListened: Set<String> = strings("chapters-listened")
        private set
    /** ISO date -> seconds in the foreground. */
    var usageSeconds: Map<String, Double> = seconds("usage")
        private set
    /** ISO date -> seconds of audio heard. */
    var listenSeconds: Map<String, Double> = seconds("listen")
        private set

    private var foregroundSince: Long? = null
    private var lastListen: Pair<Double, Long>? = null

    private fun now(): Long = clock.millis()
    private fun today(): String = PlanDates.localDateString(LocalDate.now(clock))

    fun noteForeground() {
        foregroundSince = now()
    }

    fun noteBackground() {
        flushUsageTick()
        foregroundSince = null
        lastListen = null
    }

    /** Marks today as a habit day once usage ticks credited time to it, and as a morning (5-9) or night (21-4) day. */
    fun touchHabitDay() {
        val day = today()
        if ((usageSeconds[day] ?: 0.0) <= 0.0) return
        val hour = LocalDateTime.now(clock).hour
        val next = habitDays + day
        val morning = if (hour in 5..8) morningDays + day else morningDays
        val night = if (hour >= 21 || hour < 4) nightDays + day else nightDays
        if (next == habitDays && morning == morningDays && night == nightDays) return
        habitDays = next
        morningDays = morning
        nightDays = night
        save()
    }

    /** Days listened on another device (plan listened dates) count as habit days. */
    fun mergeRemoteHabit(listenedDates: Set<String>) {
        val next = habitDays + listenedDates
        if (next == habitDays) return
        habitDays = next
        save()
    }

    /** Credits the foreground time since the last tick to today. */
    fun flushUsageTick() {
        val since = foregroundSince ?: return
        val t = now()
        foregroundSince = t
        val sec = (t - since) / 1000.0
        if (sec <= 0) return
        usageSeconds = usageSeconds + (today() to (usageSeconds[today()] ?: 0.0) + sec)
        save()
    }

    fun noteChapterListened(bookId: String, chapter: Int) {
        val key = "$bookId.$chapter"
        if (key in chaptersListened) return
        chaptersListened = chaptersListened + key
        save()
    }

    /** Credits playback between two playing samples: the smaller of the position's and the clock's advance, so seeks and stalls do not count. */
    fun noteListenProgress(positionSec: Double, playing: Boolean) {
        val t = now()
        val last = lastListen
        lastListen = if (playing && positionSec.isFinite() && positionSec >= 0) positionSec to t else null
        if (last == null || lastListen == null) return
        val sec = minOf(positionSec - last.first, (t - last.second) / 1000.0)
        if (sec <= 0) return
        listenSeconds = listenSeconds + (today() to (listenSeconds[today()] ?: 0.0) + sec)
        save()
    }

    /** Habit, morning and night days, chapters listened and seconds per day, for the reading sync. */
    internal var syncValue: JSONObject
        get() = JSONObject().put("habit-days", keys(habitDays)).put("morning-days", keys(morningDays))
            .put("night-days", keys(nightDays)).put("chapters-listened", keys(chaptersListened))
            .put("usage", JSONObject(usageSeconds)).put("listen", JSONObject(listenSeconds))
        set(value) {
            fun set(key: String) = value.optJSONObject(key)?.keys()?.asSequence()?.toSet().orEmpty()
            fun map(key: String) = value.optJSONObject(key)?.let { o -> o.keys().asSequence().associateWith { o.optDouble(it) } }.orEmpty()
            habitDays = set("habit-days")
            morningDays = set("morning-days")
            nightDays = set("night-days")
            chaptersListened = set("chapters-listened")
            usageSeconds = map("usage")
            listenSeconds = map("listen")
            save()
        }

    private fun keys(items: Set<String>) = JSONObject(items.associateWith { true })

    private fun strings(key: String): Set<String> = sp.getString(key, null)?.let { raw ->
        runCatching { JSONArray(raw).let { a -> (0 until a.length()).map { a.getString(it) }.toSet() } }.getOrNull()
    } ?: emptySet()

    private fun seconds(key: String): Map<String, Double> = sp.getString(key, null)?.let { raw ->
        runCatching { JSONObject(raw).let { o -> o.keys().asSequence().associateWith { o.getDouble(it) } } }.getOrNull()
    } ?: emptyMap()

    private fun save() {
        sp.edit()
            .putString("habit-days", JSONArray(habitDays.sorted()).toString())
            .putString("morning-days", JSONArray(morningDays.sorted()).toString())
            .putString("night-days", JSONArray(nightDays.sorted()).toString())
            .putString("chapters-listened", JSONArray(chaptersListened.sorted()).toString())
            .putString("usage", JSONObject(usageSeconds).toString())
            .putString("listen", JSONObject(listenSeconds).toString())
            .apply()
        revision++
    }
}

/*
 * Holds the reading plan's settings, the days marked listened and the chapters read per day, all
 * loaded from SharedPreferences when the store is built. prefs is read once and never changes.
 * listenedDates and read are Compose state; each change replaces them with new values and then
 * writes them back as JSON. readings derives a day's chapters from prefs and the replaceable
 * clock, through NtDeepRepeat or through three looping tracks. syncValue exposes and replaces the
 * two progress sets in a key-to-true object form that differs from the stored arrays.
 */
package me.talvevia.native_.home

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.time.Clock
import java.time.LocalDate
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.NtDeepRepeat
import me.talvevia.native_.data.PlanDates
import me.talvevia.native_.data.PlanPointer
import me.talvevia.native_.data.PlanReading
import me.talvevia.native_.data.ReadingPlanPrefs
import me.talvevia.native_.data.ReadingPlanRules
import org.json.JSONArray
import org.json.JSONObject

/**
 * The current reading plan, the days marked listened and the chapters read per day. Kept in prefs
 * "reading-plan": "prefs" (version 1 fields of [ReadingPlanPrefs]), "listened" (ISO dates) and
 * "read" (ISO date -> "BOOK.chapter" keys).
 */
class ReadingPlanStore(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences("reading-plan", Context.MODE_PRIVATE)
    /**
     * readings and markChapterRead take "today" from this clock.
     */
    internal var clock: Clock = Clock.systemDefaultZone()

    /**
     * A missing entry or any parse error gives the defaults; int and str read a missing key or
     * JSON null as null, and chosen is null when absent.
     */
    val prefs: ReadingPlanPrefs = sp.getString("prefs", null)?.let { raw ->
        runCatching {
            val o = JSONObject(raw)
            fun int(k: String) = if (o.has(k) && !o.isNull(k)) o.optInt(k) else null
            fun str(k: String) = if (o.has(k) && !o.isNull(k)) o.optString(k) else null
            ReadingPlanPrefs.fromFields(
                int("version"), str("planId"), str("anchor"), str("startedOn"), int("dayCount"),
                int("aheadDays"), int("ntDeepRepeatPace"), if (o.has("chosen")) o.optBoolean("chosen") else null,
                str("selectedAt"),
            )
        }.getOrNull()
    } ?: ReadingPlanPrefs.default()

    /**
     * Stored as a JSON array of strings; a malformed value gives an empty set.
     */
    var listenedDates: Set<String> by mutableStateOf(
        sp.getString("listened", null)?.let { raw -> runCatching { JSONArray(raw).let { a -> (0 until a.length()).map { a.getString(it) }.toSet() } }.getOrNull() }
            ?: emptySet()
    )
        private set

    /** ISO date -> chapters read that day. */
    var read: Map<String, Set<PlanPointer>> by mutableStateOf(
        sp.getString("read", null)?.let { raw ->
            runCatching {
                val o = JSONObject(raw)
                // Keys that pointerOf cannot split are dropped; any other error empties the whole
                // map.
                o.keys().asSequence().associateWith { day ->
                    val a = o.getJSONArray(day)
                    (0 until a.length()).mapNotNull { pointerOf(a.getString(it)) }.toSet()
                }
            }.getOrNull()
        } ?: emptyMap()
    )
        private set

    /** The readings of the plan day [dayOffset] days from today. */
    fun readings(dayOffset: Int): List<PlanReading> {
        // 0 is today, 1 tomorrow, negative values are past days.
        val date = LocalDate.now(clock).plusDays(dayOffset.toLong())
        // dayCount is a 1-based starting day: missing or below 1 gives 1, which adds nothing
        // below; dayCount 5 moves every day 4 ahead.
        val startDay = maxOf(1, prefs.dayCount ?: 1)
        return if (prefs.isNtDeepRepeat) {
            // The pace defaults to 7 when unset.
            NtDeepRepeat.readings(ReadingPlanRules.ntPlanDay(prefs, date) + startDay - 1, prefs.ntDeepRepeatPace ?: 7)
        } else {
            val day = ReadingPlanRules.dayIndex(prefs, Int.MAX_VALUE, date) + startDay - 1
            // Each track is indexed modulo its own length, so the three tracks loop independently;
            // a 150-chapter track on day 160 gives its index 10.
            TRIPLE_TRACKS.flatMap { track -> NtDeepRepeat.readingsOf(listOf(track[day % track.size]), null) }
        }
    }

    fun markChapterRead(bookId: String, chapter: Int) {
        val today = PlanDates.localDateString(LocalDate.now(clock))
        // New map and set values let Compose see the change; marking the same chapter twice on one
        // day adds nothing.
        read = read + (today to (read[today].orEmpty() + PlanPointer(bookId, chapter)))
        val o = JSONObject()
        // The whole map is rewritten, each chapter as "BOOK.chapter".
        for ((day, pointers) in read) o.put(day, JSONArray(pointers.map { "${it.bookId}.${it.chapter}" }))
        sp.edit().putString("read", o.toString()).apply()
    }

    fun markListened(isoDate: String) {
        // Duplicate dates return before any write.
        if (isoDate in listenedDates) return
        listenedDates = listenedDates + isoDate
        sp.edit().putString("listened", JSONArray(listenedDates.sorted()).toString()).apply()
    }

    /** Listened dates and the chapters read per day, as JSON objects of keys, for the reading sync. */
    internal var syncValue: JSONObject
        get() = JSONObject().put("listened", JSONObject(listenedDates.associateWith { true }))
            .put("read", JSONObject(read.mapValues { (_, p) -> JSONObject(p.associate { "${it.bookId}.${it.chapter}" to true }) }))
        set(value) {
            // Both sets are replaced outright; only the object keys are read, so their values are
            // ignored.
            listenedDates = value.optJSONObject("listened")?.keys()?.asSequence()?.toSet().orEmpty()
            read = value.optJSONObject("read")?.let { o ->
                o.keys().asSequence().associateWith { day -> o.optJSONObject(day)?.keys()?.asSequence()?.mapNotNull(::pointerOf)?.toSet().orEmpty() }
            }.orEmpty()
            val o = JSONObject()
            for ((day, pointers) in read) o.put(day, JSONArray(pointers.map { "${it.bookId}.${it.chapter}" }))
            // Both keys are written in one edit, in the same array form the constructor reads.
            sp.edit().putString("read", o.toString()).putString("listened", JSONArray(listenedDates.sorted()).toString()).apply()
        }

    private companion object {
        /** Triple loop: the Old Testament without the wisdom books, the wisdom books, the New Testament. */
        val TRIPLE_TRACKS: List<List<PlanPointer>> = run {
            // first throws if no group has the id "canon-wisdom".
            val wisdom = BibleCatalog.groups.first { it.id == "canon-wisdom" }.books
            listOf(
                BibleCatalog.all.filter { it.number <= 39 && it !in wisdom },
                wisdom,
                BibleCatalog.all.filter { it.number > 39 },
            ).map { books -> books.flatMap { book -> (1..book.chapterCount).map { PlanPointer(book.id, it) } } }
        }

        /**
         * Splits at the last dot, e.g. "GEN.12" gives GEN and 12; "GEN" has no dot, so the whole
         * string fails toIntOrNull and gives null.
         */
        fun pointerOf(key: String): PlanPointer? {
            val bookId = key.substringBeforeLast('.')
            val chapter = key.substringAfterLast('.').toIntOrNull() ?: return null
            return PlanPointer(bookId, chapter)
        }
    }
}

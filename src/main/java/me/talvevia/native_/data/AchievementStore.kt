/*
 * Works out medal tiers, book seals, XP and level from the activity, plan and verse stores
 * together with its own reading counters, and keeps it all in prefs "achievements".
 * noteChapterRead and noteListenTick update local tallies and call update; attach calls update
 * again each time the activity revision or the plan data change. update recomputes every metric
 * from scratch, raises medal tiers and adds seals where earned, recomputes total XP from all
 * sources, posts notices when announcing, and then saves everything.
 */
package me.talvevia.native_.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate
import kotlin.math.sqrt
import me.talvevia.native_.home.ReadingPlanStore
import org.json.JSONArray
import org.json.JSONObject

/**
 * Medals, book seals, XP and level from reading, listening, plan, habit, bookmark and highlight
 * activity (XP per [MedalXP]). New medals, seals, XP and levels are posted to [events] for the earned
 * toast and the XP floater, except while [quiet]. Kept in prefs "achievements".
 */
class AchievementStore(context: Context) {
    /**
     * The tier reached and the ISO date on which it was reached.
     */
    data class Earned(val tier: Int, val date: String)

    sealed class Event {
        /**
         * Ids come from nextId, so two otherwise identical notices stay distinct for consume.
         */
        abstract val id: Int
        data class MedalEarned(override val id: Int, val def: MedalDef, val tier: Int) : Event()
        data class SealEarned(override val id: Int, val book: BookRef) : Event()
        data class XpGained(override val id: Int, val amount: Long) : Event()
        data class LevelUp(override val id: Int, val level: Int) : Event()
    }

    private val sp = context.applicationContext.getSharedPreferences("achievements", Context.MODE_PRIVATE)
    private val scripture = context.applicationContext.getSharedPreferences("scripture", Context.MODE_PRIVATE)
    /**
     * today(), and so every recorded date, is read from this clock.
     */
    internal var clock: Clock = Clock.systemDefaultZone()

    /** Notices are not posted while true (home). */
    var quiet: Boolean = false
    /** Whether the app is in the foreground (gates the rate prompt). */
    var foreground: Boolean = false

    var earned: Map<String, Earned> by mutableStateOf(
        obj("earned").let { o -> o.keys().asSequence().associateWith { k -> o.getJSONObject(k).let { Earned(it.optInt("tier"), it.optString("date")) } } }
    )
        private set
    /** bookId -> ISO date the seal was earned. */
    var seals: Map<String, String> by mutableStateOf(obj("seals").let { o -> o.keys().asSequence().associateWith { o.getString(it) } })
        private set
    var xp: Long by mutableLongStateOf(sp.getLong("xp", 0L))
        private set
    /**
     * XP 0 gives level 1, 500 gives 2, 2000 gives 3 and 4500 gives 4.
     */
    val level: Int get() = 1 + sqrt(xp / 500.0).toInt()
    var events: List<Event> by mutableStateOf(emptyList())
        private set

    /**
     * Keys have the form "bookId.chapter".
     */
    private var readChapters: Set<String> by mutableStateOf(strings("read"))
    val chaptersReadCount: Int get() = readChapters.size

    /**
     * The metrics from the most recent update; value() returns 0 for any metric until update has
     * run.
     */
    private var values: Map<MedalMetric, Number> by mutableStateOf(emptyMap())
    private var readDays = strings("read-days")
    private var chapterReads = sp.getLong("chapter-reads", 0L)
    private var bonusXp = sp.getLong("bonus-xp", 0L)
    private var ticks: Map<String, Int> = obj("ticks").let { o -> o.keys().asSequence().associateWith { o.getInt(it) } }
    private var comboDay = sp.getString("combo-day", "") ?: ""
    private var comboCount = sp.getInt("combo-count", 0)
    private var runBook = sp.getString("run-book", "") ?: ""
    private var runLength = sp.getInt("run-length", 0)
    private var runBest = sp.getInt("run-best", 0)
    /**
     * Not saved, so notice ids start at 0 again on each launch.
     */
    private var nextId = 0

    private var activity: ReadingActivityStore? = null
    private var plans: ReadingPlanStore? = null
    private var bookmarks: VerseBookmarkStore? = null
    private var highlights: VerseHighlightStore? = null

    /** Follows the activity and plan stores until cancelled; the first count posts no notices. */
    suspend fun attach(activity: ReadingActivityStore, plans: ReadingPlanStore, bookmarks: VerseBookmarkStore, highlights: VerseHighlightStore) {
        this.activity = activity
        this.plans = plans
        this.bookmarks = bookmarks
        this.highlights = highlights
        var first = true
        // The first emission carries the current values, so progress that already exists at launch
        // is saved without toasts.
        snapshotFlow { Triple(activity.revision, plans.listenedDates, plans.read) }.collect {
            update(announce = !first)
            first = false
        }
    }

    fun refresh() = update(announce = true)

    fun value(metric: MedalMetric): Number = values[metric] ?: 0

    /** Drops a notice once it has been shown. */
    fun consume(event: Event) {
        events = events - event
    }

    fun noteChapterRead(bookId: String, chapter: Int) {
        val today = today()
        // The combo counts chapters read on the same day; the first chapter of a new day resets it
        // to 1.
        comboCount = if (comboDay == today) comboCount + 1 else 1
        comboDay = today
        // The run counts consecutive chapters in the same book, and runBest keeps the longest run.
        runLength = if (runBook == bookId) runLength + 1 else 1
        runBook = bookId
        runBest = maxOf(runBest, runLength)
        // The streak comes from the previous update, so it is 0 before the first update.
        val streak = (values[MedalMetric.STREAK_DAYS] ?: 0).toInt()
        // On the third chapter of a day, the combo adds 2 × comboStep, capped at comboCap, and the
        // streak adds perChapterRead × min(streak × streakPerDay, streakCap).
        bonusXp += minOf((comboCount - 1) * MedalXP.comboStep, MedalXP.comboCap) +
            (MedalXP.perChapterRead * minOf(streak * MedalXP.streakPerDay, MedalXP.streakCap)).toLong()
        chapterReads++
        readDays = readDays + today
        readChapters = readChapters + "$bookId.$chapter"
        update(announce = true)
    }

    /** One 15 s listening tick, counted up to [MedalXP.listenTicksPerChapterCap] per chapter. */
    fun noteListenTick(bookId: String, chapter: Int) {
        val key = "$bookId.$chapter"
        val n = ticks[key] ?: 0
        // At the cap the tick is dropped and update does not run.
        if (n >= MedalXP.listenTicksPerChapterCap) return
        ticks = ticks + (key to n + 1)
        update(announce = true)
    }

    private fun update(announce: Boolean) {
        val today = today()
        val activity = activity
        val habit = activity?.habitDays.orEmpty()
        // A book counts as complete when every chapter from 1 to chapterCount has been read;
        // listening does not count.
        val completed = BibleCatalog.all.filter { b -> (1..b.chapterCount).all { "${b.id}.$it" in readChapters } }
        // Books numbered up to 39 count as Old Testament and the rest as New Testament.
        val ot = completed.count { it.number <= 39 }
        val nt = completed.size - ot
        val listen = activity?.listenSeconds.orEmpty()
        // The first seven characters of the ISO date, the year and month, select this month's keys
        // in listenSeconds.
        val month = today.substring(0, 7)
        // A plan day is any day that was listened to or that has at least one read entry.
        val planDays = plans?.let { p -> p.listenedDates + p.read.filterValues { it.isNotEmpty() }.keys }.orEmpty()
        val favorites = bookmarks?.let { favoritesOf(it) } ?: 0
        val next = mapOf(
            MedalMetric.READING_DAYS to habit.size,
            MedalMetric.STREAK_DAYS to streak(habit, LocalDate.parse(today)),
            MedalMetric.MORNING_DAYS to activity?.morningDays.orEmpty().size,
            MedalMetric.NIGHT_DAYS to activity?.nightDays.orEmpty().size,
            MedalMetric.FULL_WEEKS to habit.mapNotNull { runCatching { LocalDate.parse(it) }.getOrNull() }
                .groupBy { it.with(DayOfWeek.MONDAY) }.count { it.value.size == 7 },
            MedalMetric.PLAN_DAYS to planDays.size,
            MedalMetric.CHAPTERS_READ to readChapters.size,
            MedalMetric.CHAPTERS_OPENED to (readChapters + activity?.chaptersListened.orEmpty()).size,
            MedalMetric.SAME_BOOK_STREAK to runBest,
            MedalMetric.BOOKS_COMPLETED to completed.size,
            MedalMetric.OT_BOOKS_COMPLETED to ot,
            MedalMetric.NT_BOOKS_COMPLETED to nt,
            MedalMetric.BOTH_TESTAMENTS to if (ot > 0 && nt > 0) 1 else 0,
            MedalMetric.LISTEN_HOURS to listen.values.sum() / 3600.0,
            MedalMetric.LISTEN_HOURS_THIS_MONTH to listen.filterKeys { it.startsWith(month) }.values.sum() / 3600.0,
            MedalMetric.FAVORITES to favorites,
        )
        values = next
        val posted = ArrayList<Event>()
        val medals = earned.toMutableMap()
        for (def in MedalCatalog.all) {
            // The tier is the number of thresholds met: with thresholds 1, 10 and 50, a value of
            // 12 gives tier 2.
            val tier = def.tiers.count { next.getValue(def.metric).toDouble() >= it }
            // Tiers only rise, and the date stored is the day of the rise.
            if (tier > (medals[def.key]?.tier ?: 0)) {
                medals[def.key] = Earned(tier, today)
                posted += Event.MedalEarned(nextId++, def, tier)
            }
        }
        val sealed = seals.toMutableMap()
        // Each book gets its seal once, and a seal is never removed here.
        for (book in completed) if (book.id !in sealed) {
            sealed[book.id] = today
            posted += Event.SealEarned(nextId++, book)
        }
        // The total is rebuilt from every source on each update, so it follows the stored counts;
        // only bonusXp is added up over time.
        val total = chapterReads * MedalXP.perChapterRead + ticks.values.sum() * MedalXP.perListenTick +
            completed.size * MedalXP.perBookCompleted + sealed.size * MedalXP.perSeal +
            medals.values.sumOf { it.tier } * MedalXP.perMedalTier + favorites * MedalXP.perFavorite +
            (highlights?.let { highlightsOf(it) } ?: 0) * MedalXP.perHighlight +
            planDays.size * MedalXP.perPlanDay + readDays.size * MedalXP.perReadingDay +
            habit.size * MedalXP.firstOpenOfDay + bonusXp
        val levelBefore = level
        // An XP notice is posted only when the total grew.
        if (total > xp) posted += Event.XpGained(nextId++, total - xp)
        earned = medals
        seals = sealed
        xp = total
        // level reads the new xp, so it is compared with the value taken before the assignment.
        if (level > levelBefore) posted += Event.LevelUp(nextId++, level)
        // Only the newest 20 notices are kept; when not announcing, the results are still saved.
        if (announce && !quiet && posted.isNotEmpty()) events = (events + posted).takeLast(20)
        save()
    }

    private fun streak(days: Set<String>, today: LocalDate): Int {
        // A streak counts back from today if today is read, otherwise from yesterday, so a day
        // without reading yet keeps it; reads on the two days before today with none yet today
        // give 2.
        var day = if (PlanDates.localDateString(today) in days) today else today.minusDays(1)
        var n = 0
        while (PlanDates.localDateString(day) in days) {
            n++
            day = day.minusDays(1)
        }
        return n
    }

    // The verse stores keep no count of their own; both persist to prefs "scripture".
    @Suppress("UNUSED_PARAMETER")
    private fun favoritesOf(bookmarks: VerseBookmarkStore): Int =
        VerseBookmarkRules.parse(scripture.getString(VerseBookmarkRules.STORAGE_KEY, null)).size

    /**
     * The count is the number of keys in the stored JSON object; missing or malformed data gives
     * 0.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun highlightsOf(highlights: VerseHighlightStore): Int =
        runCatching { JSONObject(scripture.getString("talvevia-scripture-verse-highlights-v1", null) ?: "{}").length() }.getOrDefault(0)

    private fun today(): String = PlanDates.localDateString(LocalDate.now(clock))

    /**
     * Missing or malformed JSON gives an empty set.
     */
    private fun strings(key: String): Set<String> = runCatching {
        JSONArray(sp.getString(key, null) ?: "[]").let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }
    }.getOrDefault(emptySet())

    private fun obj(key: String): JSONObject = runCatching { JSONObject(sp.getString(key, null) ?: "{}") }.getOrDefault(JSONObject())

    /**
     * Writes every field in one batch; apply saves asynchronously.
     */
    private fun save() {
        val earnedJson = JSONObject()
        for ((k, e) in earned) earnedJson.put(k, JSONObject().put("tier", e.tier).put("date", e.date))
        sp.edit()
            .putString("earned", earnedJson.toString())
            .putString("seals", JSONObject(seals).toString())
            .putLong("xp", xp)
            .putString("read", JSONArray(readChapters.sorted()).toString())
            .putString("read-days", JSONArray(readDays.sorted()).toString())
            .putLong("chapter-reads", chapterReads)
            .putLong("bonus-xp", bonusXp)
            .putString("ticks", JSONObject(ticks).toString())
            .putString("combo-day", comboDay)
            .putInt("combo-count", comboCount)
            .putString("run-book", runBook)
            .putInt("run-length", runLength)
            .putInt("run-best", runBest)
            .apply()
    }
}

/*
 * Loads one devotional entry per calendar day from the network index, falls back to a copy cached
 * in filesDir, and publishes the result as Compose-observable state. ensureLoaded is the entry
 * point. It lets only one loader thread run at a time; that thread fetches, caches, parses and
 * then sets the state. day and dateForKey read that state and convert between LocalDate and the
 * "MM-dd" keys the entries carry.
 */
package me.talvevia.native_.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.MonthDay
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * The daily devotional (one [DevotionalDay] a calendar day, Chinese text), loaded from
 * [Endpoints.devotionalIndex] and kept in filesDir for offline use.
 */
object SolidJoys {
    /**
     * Ready records the locale its texts were converted for, so a locale change can be detected;
     * Failed means neither the network nor the cache gave a parsable index.
     */
    sealed class State {
        object Loading : State()
        data class Ready(val days: List<DevotionalDay>, val locale: AppLocale) : State()
        object Failed : State()
    }

    /**
     * Written from the loader thread as well as from callers.
     */
    var state: State by mutableStateOf(State.Loading)
        private set

    /**
     * Set under the object lock and cleared by the loader thread; volatile so that clear is seen
     * by the next caller.
     */
    @Volatile private var loading = false

    /** The content is Chinese: shown in the Chinese locales, and to admins in any locale. */
    fun availableFor(locale: AppLocale, isAdmin: Boolean): Boolean = locale != AppLocale.EN || isAdmin

    /** Starts loading unless the index is ready in [locale] or already loading; retried after a failure. */
    fun ensureLoaded(context: Context, locale: AppLocale) {
        val current = state
        // A Ready state in another locale falls through and reloads, because every text is passed
        // through locale.zh during parsing.
        if (current is State.Ready && current.locale == locale) return
        // The check and the set happen under one lock, so two concurrent callers start only one
        // thread.
        synchronized(this) {
            if (loading) return
            loading = true
        }
        // During a locale reload the old days stay visible; from Loading or Failed the state shows
        // Loading.
        if (current !is State.Ready) state = State.Loading
        val cache = File(context.applicationContext.filesDir, "devotional/index.json")
        thread(name = "devotional-load") {
            // Any exception from the fetch, the cache write or the parse makes recoverCatching
            // parse the cached file instead; if that also fails, days is null.
            val days = runCatching { parse(fetch(Endpoints.devotionalIndex).also { body ->
                cache.parentFile?.mkdirs()
                cache.writeText(body)
            }, locale) }.recoverCatching { parse(cache.readText(), locale) }.getOrNull()
            state = if (days != null) State.Ready(days, locale) else State.Failed
            loading = false
        }
    }

    fun day(date: LocalDate): DevotionalDay? {
        // Zero-padded to match the index keys, e.g. 5 March gives "03-05"; the result is null
        // while not Ready or when no entry has that key.
        val md = "%02d-%02d".format(date.monthValue, date.dayOfMonth)
        return (state as? State.Ready)?.days?.firstOrNull { it.md == md }
    }

    /** The date of [md] ("MM-dd") in the current year; Feb 29 falls on Feb 28 in other years, and a bad key gives today. */
    fun dateForKey(md: String): LocalDate {
        val today = LocalDate.now()
        // MonthDay.parse expects "--MM-dd", so "12-25" becomes "--12-25"; any parse error gives
        // today.
        return runCatching { MonthDay.parse("--${md.trim()}").atYear(today.year) }.getOrDefault(today)
    }

    private fun fetch(url: String): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 12_000
            conn.readTimeout = 20_000
            conn.setRequestProperty("Accept", "application/json")
            // A non-200 response throws, which sends the loader to the cache.
            if (conn.responseCode != 200) error("HTTP ${conn.responseCode}")
            return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    private fun parse(body: String, locale: AppLocale): List<DevotionalDay> {
        // "days" and each "md" are required: a missing one throws and fails the whole parse;
        // optString and optInt give null for a missing key or JSON null, and optString also for
        // "".
        val days = JSONObject(body).getJSONArray("days")
        return (0 until days.length()).map { i ->
            val o = days.getJSONObject(i)
            fun text(key: String) = locale.zh(o.optString(key))
            fun optString(key: String) = if (o.isNull(key)) null else o.optString(key).takeIf { it.isNotEmpty() }
            fun optInt(key: String) = if (o.isNull(key)) null else o.optInt(key)
            val paragraphs = o.optJSONArray("paragraphs")
            DevotionalDay(
                md = o.getString("md"),
                title = text("title"),
                verse = text("verse"),
                ref = text("ref"),
                refBook = optString("refBook"),
                refChapter = optInt("refChapter"),
                paragraphs = (0 until (paragraphs?.length() ?: 0)).map { locale.zh(paragraphs!!.getString(it)) },
                audio = optString("audio")?.let { Endpoints.rebasedMedia(it) },
                audioSec = optInt("audioSec"),
            )
        }.sortedBy { it.md }
    }
}

package me.talvevia.native_.home

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.time.LocalDate
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.audio.GoldenVersePlayer
import me.talvevia.native_.audio.SleepCountdown
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.GoldenVerse
import me.talvevia.native_.data.GoldenVerseAudioSource
import me.talvevia.native_.data.HomeVerseEntry
import me.talvevia.native_.data.ScriptureDatabase
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.goldenVerseAudioTranslationId
import me.talvevia.native_.data.loadBookNames

/**
 * The home screen's golden verse: picked from a weighted pool, shown in the current translation,
 * and read aloud on request.
 */
class HomeVerseController(context: Context, private val scope: CoroutineScope) {

    private val appContext = context.applicationContext

    val player = GoldenVersePlayer(context)

    /** The user turned the verse voice on; it turns off when the clip ends. */
    var voiceOn by mutableStateOf(false)
        private set
    /** Some translation with audio can read the verse aloud. */
    var voiceAvailable by mutableStateOf(false)
        private set
    var verseKey by mutableStateOf<String?>(null)
        private set
    var verse by mutableStateOf<GoldenVerse?>(null)
        private set

    private var translation: ScriptureTranslation? = null
    private var audioTranslationId: String? = null
    private var loadJob: Job? = null
    private val sleep = SleepCountdown(scope) { stopVoice() }

    init {
        player.wantsPlayback = { voiceOn }
        player.onEnded = { voiceOn = false }
    }

    /** Shows the verse in [translation]; its voice comes from a translation with audio. */
    fun setSource(translation: ScriptureTranslation) {
        this.translation = translation
        audioTranslationId = translation.id.takeIf { translation.hasChapterAudio }
            ?: AppLocale.goldenVerseAudioTranslationId(AppLocale.current)
        voiceAvailable = audioTranslationId != null
        show(verseKey ?: pick(null), play = false)
    }

    fun startVoice() {
        val key = verseKey ?: return
        val audioId = audioTranslationId ?: return
        voiceOn = true
        player.play(GoldenVerseAudioSource.url(audioId, key), verse?.reference ?: key)
    }

    fun stopVoice() {
        voiceOn = false
        player.stop()
    }

    fun toggleVoice() {
        if (voiceOn) stopVoice() else startVoice()
    }

    /** Moves on to another verse of the pool, reading it aloud when [play]. */
    fun advance(play: Boolean) {
        player.stop()
        voiceOn = false
        show(pick(verseKey), play)
    }

    /** Stop the voice after [minutes]; null/0 cancels. */
    fun setSleepTimer(minutes: Int?) = sleep.set(minutes)

    private fun show(key: String, play: Boolean) {
        val t = translation ?: return
        verseKey = key
        loadJob?.cancel()
        loadJob = scope.launch {
            verse = withContext(Dispatchers.IO) { load(appContext, t, key) }
            if (play) startVoice()
        }
    }

    companion object {
        /** The pool's verse of the day (the same all day): its key and the verse in [translation]. */
        fun today(context: Context, translation: ScriptureTranslation): Pair<String, GoldenVerse?> {
            val key = pick(null, Random(LocalDate.now().toEpochDay()).nextDouble())
            BibleCatalog.loadBookNames(context, translation)
            return key to load(context.applicationContext, translation, key)
        }

        private fun load(appContext: Context, t: ScriptureTranslation, key: String): GoldenVerse? {
            val location = GoldenVerseAudioSource.parseVerseKey(key) ?: return null
            val book = BibleCatalog.book(location.bookId) ?: return null
            val db = ScriptureDatabase.open(appContext, t.id) ?: return null
            val text = try {
                db.loadChapter(location.bookId, location.chapter).firstOrNull { it.number == location.verse }?.text
            } finally {
                db.close()
            }
            val name = BibleCatalog.bookName(appContext, t.id, book, AppLocale.current, 0)
            return text?.let { GoldenVerse(it, "$name ${location.chapter}:${location.verse}") }
        }

        /** A weighted key of the pool other than [current], chosen by [at] in 0..1 (random by default). */
        private fun pick(current: String?, at: Double = Math.random()): String {
            val choices = POOL.filter { it.verseKey != current }.ifEmpty { POOL }
            var roll = (at * choices.sumOf { it.weight }).toInt()
            for (entry in choices) {
                roll -= entry.weight
                if (roll < 0) return entry.verseKey
            }
            return choices.last().verseKey
        }

        private val POOL = listOf(
            HomeVerseEntry("JHN.3.5", 3),
            HomeVerseEntry("GEN.1.1", 2),
            HomeVerseEntry("GEN.2.1", 1),
        )
    }
}

package me.talvevia.native_

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.audio.AudioFastStart
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.ChapterAudioSource
import me.talvevia.native_.data.ExploreArticle
import me.talvevia.native_.data.PlanPlay
import me.talvevia.native_.data.PlanPointer
import me.talvevia.native_.data.ReadChrome
import me.talvevia.native_.data.ReadDisplayLocale
import me.talvevia.native_.data.ReadSize
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.name
import me.talvevia.native_.home.ReadingPlanStore
import me.talvevia.native_.ui.ShellTab
import kotlin.ranges.coerceIn

/**
 * A remote name for the current translation is used first, then the catalog name in the app
 * locale.
 */
private fun bookDisplayName(
    nameVersionState: MutableState<Int>, context: Context, json: AppLocale,
    l: MutableState<ScriptureTranslation>, b: BookRef,
): String {
    nameVersion(nameVersionState) // read only for its state dependency
    return BibleCatalog.bookName(context, translationOf(l).id, b, json, nameVersionState.value)
}

/**
 * component1 reads the state value and component2 is its setter, so reads made through these
 * helpers during composition are tracked like direct value reads.
 */
private fun selectedVerse(state: MutableState<Int?>): Int? = state.component1()
private fun setSelectedVerse(state: MutableState<Int?>, value: Int?) { state.component2().invoke(value) }
private fun isSearchOpen(state: MutableState<Boolean>): Boolean = state.component1()
internal fun setSearchOpen(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun scrollTargetBook(state: MutableState<BookRef?>): BookRef? = state.component1()
internal fun setScrollTargetBook(state: MutableState<BookRef?>, value: BookRef?) { state.component2().invoke(value) }
internal fun setNoteText(state: MutableState<String?>, value: String?) { state.component2().invoke(value) }
private fun isFollowing(state: MutableState<Boolean>): Boolean = state.component1()
private fun setFollowing(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun isPaused(state: MutableState<Boolean>): Boolean = state.component1()
internal fun setPaused(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }

private fun setIntState(state: MutableIntState, value: Int) { state.intValue = value }
private fun isSearching(state: MutableState<Boolean>): Boolean = state.component1()
private fun setSearching(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun isAddingNote(state: MutableState<Boolean>): Boolean = state.component1()
private fun setAddingNote(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun isSettingsShown(state: MutableState<Boolean>): Boolean = state.component1()
private fun setSettingsShown(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun isDictionaryShown(state: MutableState<Boolean>): Boolean = state.component1()
internal fun setDictionaryShown(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
internal fun selectedBook(state: MutableState<BookRef?>): BookRef? = state.component1()
internal fun setSelectedBook(state: MutableState<BookRef?>, value: BookRef?) { state.component2().invoke(value) }
internal fun selectedArticle(state: MutableState<ExploreArticle?>): ExploreArticle? = state.component1()
private fun setSelectedArticle(state: MutableState<ExploreArticle?>, value: ExploreArticle?) { state.component2().invoke(value) }
private fun noteText(state: MutableState<String?>): String? = state.component1()
private fun readSize(state: MutableState<ReadSize>): ReadSize = state.component1()
private fun setReadSize(state: MutableState<ReadSize>, value: ReadSize) { state.component2().invoke(value) }
private fun isAudioVisible(state: MutableState<Boolean>): Boolean = state.component1()
private fun setAudioVisible(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun bookmarks(state: MutableState<Set<Int>>): Set<Int> = state.component1()
private fun setBookmarks(state: MutableState<Set<Int>>, value: Set<Int>) { state.component2().invoke(value) }
private fun titleText(state: MutableState<String?>): String? = state.component1()
private fun setTitleText(state: MutableState<String?>, value: String?) { state.component2().invoke(value) }
internal fun isDialogShown(state: MutableState<Boolean>): Boolean = state.component1()
internal fun setDialogShown(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun isScrolled(state: MutableState<Boolean>): Boolean = state.component1()
internal fun setScrolled(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }

// Jump the audio to a plan chapter. If the reader already shows that chapter, only its
// audio is loaded; otherwise the plan reader is moved to that chapter first.
private fun listenPlanChapter(
    currentBook: MutableState<BookRef?>, planBook: MutableState<BookRef?>,
    currentChapter: MutableState<Int>, chapterIndex: MutableIntState,
    loadedChapter: MutableState<Pair<String, Int>?>, audioJob: MutableState<Job?>,
    json: AppLocale, context: Context, player: ChapterAudioPlayer,
    scope: CoroutineScope, l: MutableState<ScriptureTranslation>,
    planBusy: MutableState<Boolean>,
    pp: PlanPointer,
    autoPlay: Boolean,
) {
    val book = BibleCatalog.book(pp.bookId) ?: return
    // An open book in the reader wins over the plan reader, and the chapter is taken from the same
    // source.
    val readBook = selectedBook(currentBook) ?: planBook(planBook)
    val readChapter = if (selectedBook(currentBook) != null) currentChapter(currentChapter) else chapterIndex(chapterIndex)
    // Only the same book id and chapter counts as already shown; in that case the reader position
    // is left untouched.
    if (readBook?.id == book.id && readChapter == pp.chapter) {
        loadChapterAudioNow(
            loadedChapter, audioJob, json, context, player, scope, l,
            book, pp.chapter, autoPlay = autoPlay,
        )
        return
    }
    // Clear the busy flag before the plan reader is moved to the new book and chapter.
    setPlanBusy(planBusy, false)
    setPlanBook(planBook, book)
    setChapterIndex(chapterIndex, pp.chapter)
    loadChapterAudioNow(
        loadedChapter, audioJob, json, context, player, scope, l,
        book, pp.chapter, autoPlay = autoPlay,
    )
}

// Loads a book/chapter's audio into the player without opening the reader. A resolver
// URL is resolved on the IO dispatcher before the player gets the stream.
internal fun loadChapterAudioNow(
    loadedChapter: MutableState<Pair<String, Int>?>,
    audioJob: MutableState<Job?>,
    json: AppLocale,
    context: Context,
    player: ChapterAudioPlayer,
    scope: CoroutineScope,
    l: MutableState<ScriptureTranslation>,
    book: BookRef?,
    chapter: Int,
    translation: ScriptureTranslation = translationOf(l),
    autoPlay: Boolean,
) {
    // This is written before any early return. A null book clears it, and a chapter with no audio
    // source is still recorded as the requested one.
    loadedChapter.value = book?.let { it.id to chapter }
    // Cancel the previous resolver job before starting a new one, so a URL that resolves late for
    // the old chapter cannot load over this chapter.
    audioJob.value?.cancel(); audioJob.value = null
    val b = book ?: return
    val raw = ChapterAudioSource.resolve(translation.id, b.id, b.number, b.nameEn, chapter) ?: return
    // The read locale is the fallback for the book name and the chrome locale formats the title,
    // so they can differ for one translation.
    val readLocale = ReadDisplayLocale.resolve(json, translation.language)
    val englishLocale = ReadDisplayLocale.chrome(json, translation.language)
    val bookName = BibleCatalog.bookName(context, translation.id, b, readLocale, 0)
    // The player id joins translation id, book id and chapter with dots; translation T, book B and
    // chapter 3 give "T.B.3". The prefetch below uses the same form for the next chapter.
    val id = "${translation.id}.${b.id}.$chapter"
    val title = ReadChrome.chapterTitle(bookName, chapter, englishLocale)
    if (ChapterAudioSource.isResolverUrl(raw)) {
        player.beginResolving(id, title, autoPlay = autoPlay)
        audioJob.value = scope.launch {
            // Resolution runs on the IO dispatcher. The load or failure call then runs back on the
            // scope's own dispatcher. A null URL ends in failResolving, so the resolving state set
            // above is always closed.
            val url = withContext(Dispatchers.IO) { ChapterAudioSource.fetchResolved(raw, id) }
            if (url != null) player.load(url, title, chapter, null, autoPlay)
            else player.failResolving(id)
        }
    } else {
        player.load(raw, title, chapter, null, autoPlay)
    }
    // When playing on, fetch the head of the next chapter so it starts quickly.
    if (autoPlay && chapter < b.chapterCount) {
        val next = chapter + 1
        // Returning here skips only the prefetch, because the current chapter has already been
        // handed to the player.
        val nextRaw = ChapterAudioSource.resolve(translation.id, b.id, b.number, b.nameEn, next) ?: return
        val nextId = "${translation.id}.${b.id}.$next"
        if (ChapterAudioSource.isResolverUrl(nextRaw)) {
            // This job is not stored in audioJob, so a later load does not cancel it.
            scope.launch(Dispatchers.IO) {
                ChapterAudioSource.fetchResolved(nextRaw, nextId)?.let { AudioFastStart.prefetchHead(context, it) }
            }
        } else {
            AudioFastStart.prefetchHead(context, nextRaw)
        }
    }
}

// Records the shown plan day as listened and moves the plan date to it.
private fun markPlanListened(store: ReadingPlanStore, dayOffset: MutableIntState, planDate: MutableState<LocalDate>) {
    // The offset counts days from today in the device's default zone, so an offset of -1 marks
    // yesterday.
    val date = LocalDate.now().plusDays(dayOffset(dayOffset).toLong())
    store.markListened(PlanPlay.isoDate(date))
    setPlanDate(planDate, date)
}

// Opens a planned chapter in the book reader and loads its audio.
private fun openPlanChapter(
    verseOverride: MutableState<Int?>, highlight: MutableState<String?>,
    planBusy: MutableState<Boolean>, planBook: MutableState<BookRef?>,
    chapterIndex: MutableIntState, currentChapter: MutableState<Int>,
    searchQuery: MutableState<String?>, selectedBook: MutableState<BookRef?>,
    loadedChapter: MutableState<Pair<String, Int>?>, audioJob: MutableState<Job?>,
    json: AppLocale, context: Context, player: ChapterAudioPlayer, scope: CoroutineScope,
    l: MutableState<ScriptureTranslation>, pp: PlanPointer,
    autoPlay: Boolean,
) {
    val book = BibleCatalog.book(pp.bookId) ?: return
    setVerseOverride(verseOverride, null); setHighlightText(highlight, null)
    setPlanBusy(planBusy, false)
    setPlanBook(planBook, book); setChapterIndex(chapterIndex, pp.chapter)
    setCurrentChapter(currentChapter, pp.chapter)
    setSearchQuery(searchQuery, null)
    setSelectedBook(selectedBook, book)
    loadChapterAudioNow(loadedChapter, audioJob, json, context, player, scope, l, book, pp.chapter, autoPlay = autoPlay)
}

private fun planNext(
    selectDownloads: () -> Unit, todayList: List<PlanPointer>,
    fromPlan: MutableState<Boolean>, planIndex: MutableIntState,
) {
    // When the plan is over, this goes to downloads instead of moving the index.
    if (isPlanOver(fromPlan)) return selectDownloads()
    // Clamp to the list bounds, so with 3 entries index 2 stays at 2. For an empty list the upper
    // bound is held at 0, because coerceIn throws when its maximum is below its minimum.
    setPlanIndex(planIndex, (planIndex(planIndex) + 1).coerceIn(0, (todayList.size - 1).coerceAtLeast(0)))
}

private fun planPrev(
    selectDownloads: () -> Unit, todayList: List<PlanPointer>,
    fromPlan: MutableState<Boolean>, planIndex: MutableIntState,
) {
    if (isPlanOver(fromPlan)) return selectDownloads()
    // Stepping back from index 0 stays at 0.
    setPlanIndex(planIndex, (planIndex(planIndex) - 1).coerceIn(0, (todayList.size - 1).coerceAtLeast(0)))
}

private fun planRead(
    todayList: List<PlanPointer>, fromPlan: Boolean,
    fromPlanState: MutableState<Boolean>, playing: MutableState<Boolean>,
    verseOverride: MutableState<Int?>, highlight: MutableState<String?>,
    readPlanIndex: MutableIntState, planMode: MutableState<Boolean>,
    planBook: MutableState<BookRef?>, currentChapter: MutableState<Int>,
    searchQuery: MutableState<String?>, selectedBook: MutableState<BookRef?>,
    tab: MutableState<ShellTab>,
    index: Int,
) {
    // An index outside the list or an unknown book id leaves every state unchanged.
    val pp = todayList.getOrNull(index) ?: return
    val book = BibleCatalog.book(pp.bookId) ?: return
    setFromPlan(fromPlanState, true); setPlanPlaying(playing, false)
    setVerseOverride(verseOverride, null); setHighlightText(highlight, null)
    // Plan mode and the plan book are kept only when already reading from the plan at this same
    // index; otherwise the reader starts from the book view.
    if (!fromPlan || index != readPlanIndex(readPlanIndex)) {
        setPlanMode(planMode, false); setPlanBook(planBook, null)
    }
    setCurrentChapter(currentChapter, todayList[index].chapter)
    setSearchQuery(searchQuery, null)
    setSelectedBook(selectedBook, book)
    setTab(tab, ShellTab.READ)
}

private fun planPlay(
    todayList: List<PlanPointer>, fromPlan: Boolean,
    readPlanStore: ReadingPlanStore, dayOffset: MutableIntState,
    planDate: MutableState<LocalDate>,
    planPlaying: MutableState<Boolean>, planList: MutableState<List<PlanPointer>>,
    planMode: MutableState<Boolean>, playingIndex: MutableIntState, planIndex: MutableIntState,
    currentBook: MutableState<BookRef?>, planBook: MutableState<BookRef?>,
    currentChapter: MutableState<Int>, chapterIndex: MutableIntState,
    loadedChapter: MutableState<Pair<String, Int>?>, audioJob: MutableState<Job?>,
    json: AppLocale, context: Context, player: ChapterAudioPlayer,
    scope: CoroutineScope, l: MutableState<ScriptureTranslation>,
    planBusy: MutableState<Boolean>,
    index: Int,
) {
    // This check comes first, so an invalid index records no listened day.
    if (index !in todayList.indices) return
    markPlanListened(readPlanStore, dayOffset, planDate)
    setPlanPlaying(planPlaying, true)
    // An existing plan session keeps its list and mode; only a fresh start copies today's list in.
    if (!fromPlan) {
        setPlanList(planList, todayList); setPlanMode(planMode, true)
    }
    setPlayingIndex(playingIndex, index)
    setPlanIndex(planIndex, index)
    listenPlanChapter(
        currentBook, planBook, currentChapter, chapterIndex, loadedChapter,
        audioJob, json, context, player, scope, l, planBusy, todayList[index], autoPlay = true,
    )
}

private fun planTogglePlay(
    player: ChapterAudioPlayer,
    fromPlan: Boolean, currentRef: BookRef?, index: Int,
    readPlanStore: ReadingPlanStore, dayOffset: MutableIntState,
    planDate: MutableState<LocalDate>, todayList: List<PlanPointer>,
    planPlaying: MutableState<Boolean>, planList: MutableState<List<PlanPointer>>,
    planMode: MutableState<Boolean>, playingIndex: MutableIntState, planIndex: MutableIntState,
    currentBook: MutableState<BookRef?>, planBook: MutableState<BookRef?>,
    currentChapter: MutableState<Int>, chapterIndex: MutableIntState,
    loadedChapter: MutableState<Pair<String, Int>?>, audioJob: MutableState<Job?>,
    json: AppLocale, context: Context, scope: CoroutineScope,
    l: MutableState<ScriptureTranslation>, planBusy: MutableState<Boolean>,
) {
    // Pause, resume the loaded plan chapter, or start playing the plan at index.
    if (player.isPlaying) { player.pause(); return }
    // A loaded chapter in plan context is resumed rather than reloaded, and the day is marked
    // listened again.
    if (fromPlan && currentRef != null) { markPlanListened(readPlanStore, dayOffset, planDate); player.resume(); return }
    planPlay(todayList, fromPlan, readPlanStore, dayOffset, planDate, planPlaying, planList, planMode, playingIndex, planIndex, currentBook, planBook, currentChapter, chapterIndex, loadedChapter, audioJob, json, context, player, scope, l, planBusy, index)
}

internal fun copyText(context: Context, text: String) {
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label is always "verse", whatever text is copied.
    cm.setPrimaryClip(ClipData.newPlainText("verse", text))
}

private fun hostActivity(context: Context): Activity? {
    var c = context
    // Walk the wrapper chain through base contexts. The result is null when the chain ends at a
    // context that is not an Activity.
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}

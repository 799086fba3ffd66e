package me.talvevia.native_

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import me.talvevia.native_.audio.AudioInterruptionMonitor
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.LoopMode
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.AppLocalePrefs
import me.talvevia.native_.data.AppPackStore
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.LoadedVerse
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.PlanPointer
import me.talvevia.native_.data.ReadingActivityStore
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.SearchChapterRef
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.goldenVerseAudioTranslationId
import me.talvevia.native_.data.primaryTranslationId
import me.talvevia.native_.data.TranslationPrefs
import me.talvevia.native_.home.HomeVerseController
import me.talvevia.native_.home.NatureHomePrefs
import me.talvevia.native_.home.ReadingPlanStore
import me.talvevia.native_.ui.ShellTab
import me.talvevia.native_.ui.VerseSharePayload
import me.talvevia.native_.update.RatePrompt

// Root screen state accessors and the callbacks for reminders, lifecycle observers,
// plan and audio advancement, and locale changes.

internal fun selectedTab(state: MutableState<ShellTab>): ShellTab = state.value

private fun searchChapterRef(state: MutableState<SearchChapterRef?>): SearchChapterRef? = state.value

private fun setSearchChapterRef(state: MutableState<SearchChapterRef?>, ref: SearchChapterRef?) {
    state.value = ref
}

private fun searchOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setSearchOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun searchVerse(state: MutableState<Int?>): Int? = state.value

internal fun setSearchVerse(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun searchQuery(state: MutableState<String>): String = state.value

internal fun setSearchQuery(state: MutableState<String>, value: String) {
    state.value = value
}

private fun loadedVerse(state: MutableState<LoadedVerse?>): LoadedVerse? = state.value

private fun setLoadedVerse(state: MutableState<LoadedVerse?>, verse: LoadedVerse?) {
    state.value = verse
}

private fun statusMessage(state: MutableState<String?>): String? = state.value

internal fun setStatusMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun reminderEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun setReminderEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun packReloadKey(state: MutableIntState): Int = state.intValue

private fun promptText(state: MutableState<String>): String = state.value

private fun setPromptText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun promptVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setPromptVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun settingsOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setSettingsOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setPackReloadKey(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun settingsMessage(state: MutableState<String?>): String? = state.value

internal fun setSettingsMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

/** Result of the notification permission request for the daily reading reminder. */
private fun onReminderPermissionResult(
    context: Context,
    locale: AppLocale,
    reminderState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    granted: Boolean,
) {
    if (granted) {
        val reminder = ReadingReminder
        // apply reports whether the reminder actually took effect, and that result is stored, so a
        // granted permission can still leave the reminder off.
        setReminderEnabled(
            reminderState,
            reminder.apply(context, true, reminder.hour(context), reminder.minute(context)),
        )
        // The denied message covers both a refused permission and an apply that failed after
        // permission was granted.
        if (!reminderEnabled(reminderState)) {
            setStatusMessage(messageState, SiteCopy.t("native.reminderDenied", locale))
        }
    } else {
        setStatusMessage(messageState, SiteCopy.t("native.reminderDenied", locale))
    }
}

internal fun audioChapter(state: MutableState<Int>): Int = state.value

internal fun setAudioChapter(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun noteText(state: MutableState<String>): String = state.value

private fun setNoteText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun datePickerOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setDatePickerOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun selectedDate(state: MutableState<LocalDate?>): LocalDate? = state.value

private fun setSelectedDate(state: MutableState<LocalDate?>, date: LocalDate?) {
    state.value = date
}

private fun visibleMonthDate(state: MutableState<LocalDate?>): LocalDate? = state.value

private fun packSwapPending(state: MutableState<Boolean>): Boolean = state.value

private fun setVisibleMonthDate(state: MutableState<LocalDate?>, date: LocalDate?) {
    state.value = date
}

private fun selectedPlanId(state: MutableState<String>): String = state.value

private fun setSelectedPlanId(state: MutableState<String>, value: String) {
    state.value = value
}

private fun planDay(state: MutableIntState): Int = state.intValue

private fun setPlanDay(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun planDayCount(state: MutableIntState): Int = state.intValue

private fun setPlanDayCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setPackSwapPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun planListenMode(state: MutableState<Boolean>): Boolean = state.value

private fun setPlanListenMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readerBook(state: MutableState<BookRef?>): BookRef? = state.value

internal fun setReaderBook(state: MutableState<BookRef?>, ref: BookRef?) {
    state.value = ref
}

private fun readerChapter(state: MutableIntState): Int = state.intValue

private fun setReaderChapter(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun bookPickerOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setBookPickerOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun chapterPickerOpen(state: MutableState<Boolean>): Boolean = state.value

internal fun setChapterPickerOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun pendingReference(state: MutableState<Triple<*, *, *>?>): Triple<*, *, *>? = state.value

internal fun setPendingReference(state: MutableState<Triple<*, *, *>?>, triple: Triple<*, *, *>?) {
    state.value = triple
}

private fun verseSharePayload(state: MutableState<VerseSharePayload?>): VerseSharePayload? = state.value

private fun setVerseSharePayload(state: MutableState<VerseSharePayload?>, payload: VerseSharePayload?) {
    state.value = payload
}

private fun shareMessage(state: MutableState<String?>): String? = state.value

internal fun setShareMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun planChapters(state: MutableState<List<PlanPointer>>): List<PlanPointer> = state.value

private fun setPlanChapters(state: MutableState<List<PlanPointer>>, list: List<PlanPointer>) {
    state.value = list
}

private fun planChapterIndex(state: MutableIntState): Int = state.intValue

private fun setPlanChapterIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun planReadingActive(state: MutableState<Boolean>): Boolean = state.value

internal fun setPlanReadingActive(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun audioEnded(state: MutableState<Boolean>): Boolean = state.value

internal fun setAudioEnded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setSelectedTab(state: MutableState<ShellTab>, tab: ShellTab) {
    state.value = tab
}

private fun miniPlayerVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setMiniPlayerVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun musicTrackIndex(state: MutableState<Int>): Int = state.value

private fun setMusicTrackIndex(state: MutableState<Int>, value: Int) {
    state.value = value
}

/** Tracks foreground/background transitions for achievements, reading activity and sync. */
private fun DisposableEffectScope.foregroundTrackingEffect(
    lifecycle: Lifecycle,
    achievements: AchievementStore,
    activity: ReadingActivityStore,
    naturePrefs: NatureHomePrefs,
    syncEngine: MemberReadingSyncEngine,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { owner, event ->
        onForegroundLifecycleEvent(achievements, activity, naturePrefs, syncEngine, owner, event)
    }
    lifecycle.addObserver(observer)
    // Removing the observer on dispose stops events reaching stores from a composition that has
    // left.
    return onDispose { lifecycle.removeObserver(observer) }
}

private fun onForegroundLifecycleEvent(
    achievements: AchievementStore,
    activity: ReadingActivityStore,
    naturePrefs: NatureHomePrefs,
    syncEngine: MemberReadingSyncEngine,
    owner: LifecycleOwner,
    event: Lifecycle.Event,
) {
    when (event) {
        Lifecycle.Event.ON_RESUME -> {
            // onChapterAudioCompleted reads this flag to decide whether the rate prompt may be
            // shown.
            achievements.foreground = true
            activity.noteForeground()
            activity.touchHabitDay()
            naturePrefs.rotateIfNewDay()
            // Each resume queues a background sync flush labelled "foreground".
            syncEngine.flushInBackground("foreground")
            AudioInterruptionMonitor.onForeground()
        }
        Lifecycle.Event.ON_PAUSE -> {
            achievements.foreground = false
            activity.noteBackground()
        }
        else -> Unit
    }
}

/**
 * Reloads the UI when an app pack is ready to swap in: immediately on the home and music
 * tabs, otherwise once the app is stopped.
 */
private fun DisposableEffectScope.packSwapEffect(
    owner: LifecycleOwner,
    tabState: MutableState<ShellTab>,
    reloadKeyState: MutableIntState,
    pendingState: MutableState<Boolean>,
): DisposableEffectResult {
    val handler = Handler(Looper.getMainLooper())
    val listener: (String) -> Unit = { packId ->
        onPackReadyToSwap(handler, tabState, reloadKeyState, pendingState, packId)
    }
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_STOP && packSwapPending(pendingState)) {
            // The flag is cleared before the key is bumped, so one pending swap causes exactly one
            // reload.
            setPackSwapPending(pendingState, false)
            setPackReloadKey(reloadKeyState, packReloadKey(reloadKeyState) + 1)
        }
    }
    AppPackStore.addReadyToSwapListener(listener)
    owner.lifecycle.addObserver(observer)
    // Both registrations are removed together; a leftover listener would keep writing into state
    // from a disposed composition.
    return onDispose {
        AppPackStore.removeReadyToSwapListener(listener)
        owner.lifecycle.removeObserver(observer)
    }
}

private fun onPackReadyToSwap(
    handler: Handler,
    tabState: MutableState<ShellTab>,
    reloadKeyState: MutableIntState,
    pendingState: MutableState<Boolean>,
    packId: String,
) {
    // Posting to the main looper makes the state writes run on the main thread, whatever thread
    // AppPackStore calls the listener on.
    handler.post { applyPackSwap(tabState, reloadKeyState, pendingState) }
}

private fun applyPackSwap(
    tabState: MutableState<ShellTab>,
    reloadKeyState: MutableIntState,
    pendingState: MutableState<Boolean>,
) {
    // On other tabs a reload would replace the screen the user is working in, so the swap is only
    // flagged and applied on ON_STOP.
    if (selectedTab(tabState) != ShellTab.HOME && selectedTab(tabState) != ShellTab.MUSIC) {
        setPackSwapPending(pendingState, true)
        return
    }
    // Bumping the key triggers any UI keyed on it to rebuild with the new pack.
    setPackReloadKey(reloadKeyState, packReloadKey(reloadKeyState) + 1)
}

internal fun audioSessionKey(state: MutableIntState): Int = state.intValue

private fun setAudioSessionKey(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun lastListenTickPosition(state: MutableState<Double>): Double = state.value

private fun setLastListenTickPosition(state: MutableState<Double>, value: Double) {
    state.value = value
}

/**
 * Records listening progress and reports a listen tick for every 15 seconds of forward
 * playback; a negative last position means no tick baseline yet.
 */
private fun onListenProgress(
    activity: ReadingActivityStore,
    listenTargetState: MutableState<Pair<String, Int>?>,
    lastTickState: MutableState<Double>,
    achievements: AchievementStore,
    position: Double,
    playing: Boolean,
) {
    activity.noteListenProgress(position, playing)
    // Non-finite, negative or paused positions fall to the else branch, which clears the baseline
    // to -1, so listening before a pause never counts toward the next tick.
    if (playing && !position.isNaN() && !position.isInfinite() && !(position < 0.0)) {
        // The first valid sample after a reset only sets the baseline; no tick is reported for it.
        if (lastListenTickPosition(lastTickState) < 0.0) {
            setLastListenTickPosition(lastTickState, position)
        } else {
            // Baseline 10.0 and position 25.0 gives a difference of 15.0, so one tick is reported
            // and the baseline moves to 25.0; position 24.9 reports nothing.
            if (position - lastListenTickPosition(lastTickState) >= 15.0) {
                setLastListenTickPosition(lastTickState, position)
                val target = listenTargetState.value
                if (target != null) {
                    achievements.noteListenTick(target.first, target.second)
                }
            }
            // After a backward seek the baseline drops to the new position, so the next tick needs
            // 15 more seconds from there rather than from the old, later point.
            if (position < lastListenTickPosition(lastTickState)) {
                setLastListenTickPosition(lastTickState, position)
            }
        }
    } else {
        // -1 marks "no baseline"; the check above relies on valid positions never being negative.
        setLastListenTickPosition(lastTickState, -1.0)
    }
}

/**
 * Called when chapter audio finishes: during a plan session marks the chapter read and moves
 * to the plan's next chapter; otherwise advances to the next chapter of the book, honouring
 * the player's loop mode.
 */
private fun onChapterAudioCompleted(
    planStore: ReadingPlanStore,
    achievements: AchievementStore,
    context: Context,
    player: ChapterAudioPlayer,
    audioBookState: MutableState<BookRef?>,
    planActiveState: MutableState<Boolean>,
    readerBookState: MutableState<BookRef?>,
    audioChapterState: MutableState<Int>,
    readerChapterState: MutableIntState,
    planIndexState: MutableIntState,
    planChaptersState: MutableState<List<PlanPointer>>,
    planListenState: MutableState<Boolean>,
    audioLoadingState: MutableState<Boolean>,
    audioErrorState: MutableState<String?>,
    locale: AppLocale,
    scope: CoroutineScope,
    listenTargetState: MutableState<Pair<String, Int>?>,
    audioEndedState: MutableState<Boolean>,
    tabState: MutableState<ShellTab>,
    readerOpenState: MutableState<Boolean>,
    readerVerseState: MutableState<Int?>,
) {
    val listeningBook = audioBook(audioBookState)
    if (planReadingActive(planActiveState)) {
        // Audio state wins over reader state; the chapter below is taken from the same source so
        // that book and chapter always match.
        val book = listeningBook ?: readerBook(readerBookState)
        if (book != null) {
            val chapter = if (listeningBook != null) {
                audioChapter(audioChapterState)
            } else {
                readerChapter(readerChapterState)
            }
            planStore.markChapterRead(book.id, chapter)
            achievements.noteChapterRead(book.id, chapter)
            // The rate prompt is offered only while the app is in the foreground, a flag set by
            // the lifecycle observer on resume and pause.
            if (achievements.foreground) {
                RatePrompt.maybeAsk(context, achievements.chaptersReadCount)
            }
        }
        // The plan index advances even when no book was known, so a missing book does not stall
        // the session.
        val nextIndex = planChapterIndex(planIndexState) + 1
        if (nextIndex < planChapters(planChaptersState).size) {
            setPlanChapterIndex(planIndexState, nextIndex)
            // The listen path is taken only in listen mode when no audio book is set; every other
            // case opens the chapter through openPlanChapter.
            if (planListenMode(planListenState) && listeningBook == null) {
                listenPlanChapter(
                    audioBookState, readerBookState, audioChapterState, readerChapterState,
                    audioLoadingState, audioErrorState, locale, context, player, scope,
                    listenTargetState, audioEndedState, planChapters(planChaptersState)[nextIndex], true,
                )
            } else {
                openPlanChapter(
                    tabState, readerOpenState, audioEndedState, readerBookState, readerChapterState,
                    audioChapterState, readerVerseState, audioBookState, audioLoadingState, audioErrorState,
                    locale, context, player, scope, listenTargetState,
                    planChapters(planChaptersState)[nextIndex], true,
                )
            }
        } else {
            // Past the last plan chapter the session ends and the index is left where it is.
            setPlanReadingActive(planActiveState, false)
        }
    } else {
        val book = listeningBook ?: readerBook(readerBookState)
        val chapter = if (listeningBook != null) {
            audioChapter(audioChapterState)
        } else {
            readerChapter(readerChapterState)
        }
        if (book != null) {
            // With 50 chapters, chapter 12 gives 13. At chapter 50, loop mode BOOK gives 1
            // (restart the book); any other mode gives 0, meaning stop.
            val next = when {
                chapter < book.chapterCount -> chapter + 1
                player.loopMode != LoopMode.BOOK -> 0
                else -> 1
            }
            // next equals chapter when, for example, a one-chapter book loops in BOOK mode; the
            // same audio is rewound and resumed instead of being reloaded.
            if (next == chapter) {
                player.seekTo(0.0)
                player.resume()
            } else if (next > 0) {
                // The ended flag is cleared before the new chapter loads so the finished state of
                // the previous chapter does not carry over.
                setAudioEnded(audioEndedState, false)
                // The next chapter goes to whichever state supplied the current one, keeping the
                // audio and reader positions separate.
                if (listeningBook != null) {
                    setAudioChapter(audioChapterState, next)
                } else {
                    setReaderChapter(readerChapterState, next)
                }
                loadChapterAudioNow(
                    audioLoadingState, audioErrorState, locale, context, player, scope,
                    listenTargetState, book, next, autoPlay = true,
                )
            }
        }
    }
}

/** Saves the music player's resume position whenever the app is paused. */
private fun DisposableEffectScope.musicResumeEffect(
    lifecycle: Lifecycle,
    player: MusicPlayer,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_PAUSE) {
            // The music position is saved on every pause, so it persists even if the app is later
            // stopped or killed.
            player.saveResume()
        }
    }
    lifecycle.addObserver(observer)
    return onDispose { lifecycle.removeObserver(observer) }
}

internal fun currentTranslation(state: MutableState<ScriptureTranslation>): ScriptureTranslation = state.value

/**
 * Applies a newly chosen app locale (null follows the fallback) and switches the Bible and
 * home verse translations to that locale's primary translation.
 */
private fun onAppLocaleSelected(
    fallbackLocale: AppLocale,
    context: Context,
    translationPrefs: TranslationPrefs,
    homeVerse: HomeVerseController,
    localeState: MutableState<AppLocale?>,
    translationState: MutableState<ScriptureTranslation>,
    secondaryTranslationState: MutableState<ScriptureTranslation?>,
    selected: AppLocale?,
) {
    // The effective locale uses the fallback, but the state and prefs below keep the raw
    // selection, so null stays "follow fallback" instead of pinning the fallback locale.
    val locale = selected ?: fallbackLocale
    AppLocale.current = locale
    setAppLocale(localeState, selected)
    AppLocalePrefs.write(context, selected)
    val translationId = AppLocale.primaryTranslationId(locale)
    val translation = ScriptureTranslation.find(translationId)
    // If the primary translation id is unknown, the current translation is kept, while the
    // secondary is still cleared below.
    if (translation != null) {
        setCurrentTranslation(translationState, translation)
    }
    setSecondaryTranslation(secondaryTranslationState, null)
    // The value written is read back from state, so it is the new translation when found and the
    // previous one otherwise.
    translationPrefs.save(currentTranslation(translationState), null)
    // The home verse receives the locale's translation id even when find returned null above.
    homeVerse.setTranslation(translationId, AppLocale.goldenVerseAudioTranslationId(locale))
}

package me.talvevia.native_

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.time.LocalDate
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.PlanDevotionalHandoff
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.SearchPrefs
import me.talvevia.native_.data.SolidJoys
import me.talvevia.native_.data.VerseXrefs
import me.talvevia.native_.home.HomeVerseController
import me.talvevia.native_.home.ReadingPlanStore
import me.talvevia.native_.ui.ShellTab
import me.talvevia.native_.ui.openSupportMail

// Applies the chosen sleep timer (in minutes, 0 = off) to every player.
private fun rootScreenLambda258Lambda257(
    player: ChapterAudioPlayer, musicPlayer: MusicPlayer, voice: HomeVerseController, ambientPlayer: AmbientPlayer,
    agentAudio: DevotionalPlayer, sleepMinutes: MutableIntState, minutes: Int,
) {
    rootScreenLambda222(sleepMinutes, minutes)
    // A count of zero or less goes out as null, so all five players get the same off value.
    val ms = if (minutes > 0) minutes else null
    player.setSleepTimer(ms)
    musicPlayer.setSleepTimer(ms)
    voice.setSleepTimer(ms)
    ambientPlayer.setSleepTimer(ms)
    agentAudio.setSleepTimer(ms)
}

private fun rootScreenLambda26(
    tabletType: MutableState<ScriptureTranslation>,
    it: ScriptureTranslation,
) {
    tabletType.value = it
}

// Wires the players together so chapter audio, music, the verse voice, the devotional and
// the ambient sound don't play over each other.
private fun rootScreenLambda270Lambda269(
    player: ChapterAudioPlayer, musicPlayer: MusicPlayer, voice: HomeVerseController, agentAudio: DevotionalPlayer,
    ambientPlayer: AmbientPlayer, verseUpdate: State<*>, prefs: SharedPreferences, planTab: State<*>,
    planPlaying: MutableState<Boolean>, planPointers: MutableState<List<PlanPointer>>, planDayIndex: MutableIntState,
    devotionalDate: MutableState<LocalDate?>, disposeState: MutableState<*>, job: CompletableJob, effect: DisposableEffectScope,
): DisposableEffectResult {
    player.onWillPlay = { rootScreenLambda270Lambda269Lambda259(agentAudio, musicPlayer, voice) }
    player.onStopped = { rootScreenLambda270Lambda269Lambda260(musicPlayer) }
    player.onSkipNext = { rootScreenLambda270Lambda269Lambda261(verseUpdate) }
    player.onFinished = {
        rootScreenLambda270Lambda269Lambda262(
            prefs, planTab, verseUpdate, agentAudio, planPlaying, planPointers, planDayIndex, devotionalDate,
        )
    }
    musicPlayer.onWillPlay = { rootScreenLambda270Lambda269Lambda263(agentAudio, musicPlayer, player, voice, ambientPlayer) }
    voice.player.onWillPlay = { rootScreenLambda270Lambda269Lambda264(player, agentAudio, musicPlayer, ambientPlayer) }
    agentAudio.onWillPlay = { rootScreenLambda270Lambda269Lambda265(player, voice, musicPlayer) }
    agentAudio.onStopped = { rootScreenLambda270Lambda269Lambda266(musicPlayer, player) }
    ambientPlayer.onWillPlay = { rootScreenLambda270Lambda269Lambda267(voice, player, agentAudio, musicPlayer) }
    // This is called only after every hook above is set, so any playback it restarts already goes
    // through them.
    musicPlayer.restorePlaybackIfNeeded()
    // Every hook set above is cleared here, and the job is cancelled. If a hook is added above, it
    // must also be cleared here, or a player keeps calling into disposed state.
    return effect.onDispose {
        job.cancel()
        player.onWillPlay = null
        player.onStopped = null
        player.onSkipNext = null
        player.onFinished = null
        musicPlayer.onWillPlay = null
        voice.player.onWillPlay = null
        agentAudio.onWillPlay = null
        agentAudio.onStopped = null
        ambientPlayer.onWillPlay = null
    }
}

/**
 * Chapter audio starting stops the devotional and the voice, and only ducks music.
 */
private fun rootScreenLambda270Lambda269Lambda259(agentAudio: DevotionalPlayer, musicPlayer: MusicPlayer, voice: HomeVerseController): Unit {
    agentAudio.stop()
    musicPlayer.setDucked(true)
    voice.stopVoice()
}

/**
 * Music is unducked whenever chapter audio stops, whatever the devotional is doing.
 */
private fun rootScreenLambda270Lambda269Lambda260(musicPlayer: MusicPlayer): Unit {
    musicPlayer.setDucked(false)
}

/**
 * The state must hold a () -> Unit, or this cast fails.
 */
private fun rootScreenLambda270Lambda269Lambda261(verseUpdate: State<*>): Unit {
    (verseUpdate.value as () -> Unit).invoke()
}

// Chapter audio finished: advance, then play today's devotional if the plan handoff allows it.
private fun rootScreenLambda270Lambda269Lambda262(prefs: SharedPreferences, planTab: State<*>, verseUpdate: State<*>, agentAudio: DevotionalPlayer, planPlaying: MutableState<Boolean>, planPointers: MutableState<List<PlanPointer>>, planDayIndex: MutableIntState, devotionalDate: MutableState<LocalDate?>): Unit {
    // This is decided before verseUpdate runs, so it sees the plan state as it was when the
    // chapter ended. Both dates are compared in ISO text form, and "after-reading" counts as on
    // when it was never saved.
    val play = PlanDevotionalHandoff.shouldPlay(
        true,
        rootScreenLambda191(planPlaying),
        rootScreenLambda185(planPointers).size,
        rootScreenLambda188(planDayIndex),
        rootScreenLambda146(devotionalDate)?.toString(),
        LocalDate.now().toString(),
        prefs.getBoolean("after-reading", true),
        planTab.value as Boolean?,
    )
    (verseUpdate.value as () -> Unit).invoke()
    if (play) {
        val todays = SolidJoys.day(LocalDate.now())
        // Nothing plays when there is no entry for today or the entry has no audio.
        if (todays?.audio != null) agentAudio.play(todays.md, todays.audio, "${todays.dateLabel} ${todays.title}")
    }
}

/**
 * Music starting pauses the devotional rather than stopping it. Music is ducked only while chapter
 * audio plays. Ambient sound is stopped only when the verse voice is also on.
 */
private fun rootScreenLambda270Lambda269Lambda263(agentAudio: DevotionalPlayer, musicPlayer: MusicPlayer, player: ChapterAudioPlayer, voice: HomeVerseController, ambientPlayer: AmbientPlayer): Unit {
    agentAudio.pause()
    musicPlayer.setDucked(player.isPlaying)
    if (voice.voiceOn && ambientPlayer.isOn) ambientPlayer.stop()
}

/**
 * The voice starting pauses chapter audio and stops the devotional. Ambient sound is dropped only
 * if music is also playing, so ambient alone may stay under the voice.
 */
private fun rootScreenLambda270Lambda269Lambda264(player: ChapterAudioPlayer, agentAudio: DevotionalPlayer, musicPlayer: MusicPlayer, ambientPlayer: AmbientPlayer): Unit {
    player.pause()
    agentAudio.stop()
    if (musicPlayer.isPlaying && ambientPlayer.isOn) ambientPlayer.stop()
}

/**
 * The devotional takes over fully: chapter audio and music are paused and the voice is stopped.
 */
private fun rootScreenLambda270Lambda269Lambda265(player: ChapterAudioPlayer, voice: HomeVerseController, musicPlayer: MusicPlayer): Unit {
    player.pause()
    voice.stopVoice()
    musicPlayer.pause()
}

/**
 * When the devotional stops, music stays ducked if chapter audio is still playing.
 */
private fun rootScreenLambda270Lambda269Lambda266(musicPlayer: MusicPlayer, player: ChapterAudioPlayer): Unit {
    musicPlayer.setDucked(player.isPlaying)
}

private fun rootScreenLambda270Lambda269Lambda267(voice: HomeVerseController, player: ChapterAudioPlayer, agentAudio: DevotionalPlayer, musicPlayer: MusicPlayer): Unit {
    // Ambient sound pauses music only while something spoken is active. Ambient sound with music
    // alone is allowed.
    if (voice.voiceOn || player.isPlaying || agentAudio.isPlaying) {
        if (musicPlayer.isPlaying) musicPlayer.pause()
    }
}

private fun rootScreenLambda274(cols: State<*>): ChapterData? {
    return cols.value as ChapterData?
}

private fun rootScreenLambda276(xrefs: State<*>): VerseXrefs? {
    return xrefs.value as VerseXrefs?
}

private fun rootScreenLambda28(ttp: MutableState<Boolean>): Boolean {
    return ttp.value as Boolean
}

// Back press: closes the topmost open overlay, otherwise steps back through the tabs.
private fun rootScreenLambda282Lambda281(
    player: ChapterAudioPlayer, sharePayload: MutableState<VerseSharePayload?>, stageOpen: MutableState<Boolean>,
    prayerOpen: MutableState<Boolean>, panelOpen: MutableState<Boolean>, chatOpen: MutableState<Boolean>,
    selectedVerses: MutableState<Set<Int>>, accountsMenu: MutableState<Boolean>, authPanel: MutableState<String?>,
    showTerms: MutableState<Boolean>, dailyBanner: MutableState<Int?>, onboarding: MutableState<Boolean>,
    sharedVerse: MutableState<LoadedVerse?>, searchOpen: MutableState<Boolean>, homePopup: MutableState<Boolean>,
    coverOpen: MutableState<Boolean>, article: MutableState<ExploreArticle?>, tab: MutableState<ShellTab>,
    readerBook: MutableState<BookRef?>, pickerBook: MutableState<BookRef?>, bookMap: MutableState<Triple<*, *, *>?>,
    readerFromMap: MutableState<Boolean>, readerFromPlan: MutableState<Boolean>, addPlanOpen: MutableState<Boolean>,
    planPlaying: MutableState<Boolean>, planBook: MutableState<BookRef?>, resumeQuery: MutableState<String?>,
    searchPrefs: SearchPrefs, planPage: MutableState<String>,
) {
    // The order sets priority. Each press closes only the first open item in this chain, and
    // closing the stage also closes prayer.
    if (rootScreenLambda179(sharePayload) != null) rootScreenLambda180(sharePayload, null)
    else if (rootScreenLambda77(stageOpen)) { rootScreenLambda78(stageOpen, false); rootScreenLambda84(prayerOpen, false) }
    else if (rootScreenLambda124(panelOpen)) rootScreenLambda125(panelOpen, false)
    else if (rootScreenLambda70(chatOpen)) rootScreenLambda71(chatOpen, false)
    else if (rootScreenLambda73(selectedVerses).isNotEmpty()) rootScreenLambda74(selectedVerses, emptySet())
    else if (rootScreenLambda67(accountsMenu)) rootScreenLambda68(accountsMenu, false)
    else if (rootScreenLambda64(authPanel) != null) rootScreenLambda65(authPanel, null)
    else if (rootScreenLambda48(showTerms)) rootScreenLambda49(showTerms, false)
    else if (rootScreenLambda45(dailyBanner) != null) rootScreenLambda46(dailyBanner, null)
    else if (rootScreenLambda28(onboarding)) rootScreenLambda29(onboarding, false)
    else if (rootScreenLambda112(sharedVerse) != null) rootScreenLambda113(sharedVerse, null)
    else if (rootScreenLambda97(searchOpen)) rootScreenLambda98(searchOpen, false)
    else if (rootScreenLambda200(homePopup)) rootScreenLambda201(homePopup, false)
    else if (rootScreenLambda103(coverOpen)) rootScreenLambda104(coverOpen, false)
    else if (rootScreenLambda60(article) != null) rootScreenLambda61(article, null)
    // MAP returns to the reader when a chapter is open, otherwise to Home.
    else if (rootScreenLambda1(tab) == ShellTab.MAP) rootScreenLambda2(tab, if (rootScreenLambda57(readerBook) != null) ShellTab.READ else ShellTab.HOME)
    else if (rootScreenLambda1(tab) == ShellTab.MUSIC) rootScreenLambda2(tab, ShellTab.HOME)
    else if (rootScreenLambda51(pickerBook) != null) rootScreenLambda52(pickerBook, null)
    // Closing the reader goes back to where it was opened from.
    else if (rootScreenLambda57(readerBook) != null) {
        // The book map is cleared together with the reader book.
        rootScreenLambda177(bookMap, null)
        rootScreenLambda58(readerBook, null)
        // Opened from the map, the reader returns to Home, not back to the map.
        if (rootScreenLambda173(readerFromMap)) {
            rootScreenLambda174(readerFromMap, false)
            rootScreenLambda2(tab, ShellTab.HOME)
        } else {
            // Opened from the plan, the reader returns to the plan tab with addPlanOpen set. The
            // plan book is kept while the plan is still playing.
            if (rootScreenLambda170(readerFromPlan)) {
                rootScreenLambda171(readerFromPlan, false)
                rootScreenLambda162(addPlanOpen, true)
                rootScreenLambda2(tab, ShellTab.PLAN)
                if (!rootScreenLambda191(planPlaying)) rootScreenLambda165(planBook, null)
            } else {
                // Opened from anywhere else, closing the reader also pauses chapter audio and ends
                // plan playback.
                player.pause()
                rootScreenLambda192(planPlaying, false)
                rootScreenLambda165(planBook, null)
            }
            // A pending search comes back on top of the screen the reader closed to.
            rootScreenLambda182(resumeQuery)?.let { term ->
                rootScreenLambda183(resumeQuery, null)
                // The term is handed to searchPrefs before search opens, so the search screen can
                // pick it up.
                searchPrefs.setResumeQuery(term)
                rootScreenLambda98(searchOpen, true)
            }
        }
    }
    // Plan tab: step back one page before leaving the tab.
    else if (rootScreenLambda1(tab) == ShellTab.PLAN) {
        val pg = rootScreenLambda139(planPage)
        // The plan tab steps back in this order: "detail" goes to "plans", any other page except
        // "play" goes to "play", and only "play" leaves the tab. For example, "devotional" goes to
        // "play", and a second press goes Home.
        if (pg != "play") rootScreenLambda140(planPage, if (rootScreenLambda139(planPage) == "detail") "plans" else "play")
        else rootScreenLambda2(tab, ShellTab.HOME)
    } else rootScreenLambda2(tab, ShellTab.HOME)
}

private fun rootScreenLambda29(onboarding: MutableState<Boolean>, onComplete: Boolean) {
    onboarding.value = onComplete
}

private fun rootScreenLambda31(state: MutableState<ScriptureTranslation>): ScriptureTranslation {
    return state.value as ScriptureTranslation
}

private fun rootScreenLambda32(
    tabletType: MutableState<ScriptureTranslation>,
    it: ScriptureTranslation,
) {
    tabletType.value = it
}

private fun rootScreenLambda34(locale: MutableState<AppLocale>): AppLocale {
    return locale.value as AppLocale
}

private fun rootScreenLambda35(appLocale: MutableState<AppLocale>, newValue: AppLocale) {
    appLocale.value = newValue
}

private fun rootScreenLambda38(historyReminders: MutableState<Int>): Int {
    return historyReminders.value as Int
}

private fun rootScreenLambda39(historyReminders: MutableState<Int>, value: Int) {
    historyReminders.value = value
}

internal fun rootScreenLambda4(hymnReturn: MutableIntState): Int {
    return hymnReturn.intValue
}

// Opens the devotional page for the day that is currently playing.
private fun rootScreenLambda417Lambda304Lambda303Lambda289Lambda288(
    agentAudio: DevotionalPlayer, devotionalDate: MutableState<LocalDate?>, planPage: MutableState<String>,
) {
    // With no current key the date is left as it is, but the page still switches to "devotional".
    agentAudio.currentKey?.let { rootScreenLambda150(devotionalDate, SolidJoys.dateForKey(it)) }
    rootScreenLambda140(planPage, "devotional")
}

private fun rootScreenLambda417Lambda304Lambda303Lambda291Lambda290(nextChapter: () -> Unit, planBooks: List<PlanPointer>, planDay: MutableState<*>, planKey: MutableIntState) {
    rootScreenPlanNext(nextChapter, planBooks, planDay, planKey)
}

private fun rootScreenLambda417Lambda304Lambda303Lambda293Lambda292(prevChapter: () -> Unit, planBooks: List<PlanPointer>, planDay: MutableState<*>, planKey: MutableIntState) {
    rootScreenPlanPrev(prevChapter, planBooks, planDay, planKey)
}

private fun rootScreenLambda417Lambda304Lambda303Lambda295Lambda294(
    player: ChapterAudioPlayer, deviceTts: Boolean, ref: BookRef, chapter: Int, store: ReadingPlanStore,
    planDayIndex: MutableIntState, planActive: MutableState<*>, planPointers: List<PlanPointer>,
    readerBook: MutableState<*>, readerVerse: MutableState<*>, readerFromPlan: MutableState<*>,
    chapterIndex: MutableIntState, verseIndex: MutableIntState, devotionalDate: MutableState<*>,
    planPage: MutableState<*>, planBook: MutableState<*>, planStep: MutableIntState, autoPlay: MutableState<*>,
    resumeSpot: MutableState<*>, appLocale: AppLocale, context: Context, scope: CoroutineScope,
    stageOpen: MutableState<*>, prayerOpen: MutableState<*>,
) {
    rootScreenPlanTogglePlay(
        player, deviceTts, ref, chapter, store, planDayIndex, planActive, planPointers, readerBook, readerVerse,
        readerFromPlan, chapterIndex, verseIndex, devotionalDate, planPage, planBook, planStep, autoPlay, resumeSpot,
        appLocale, context, scope, stageOpen, prayerOpen,
    )
}

private fun rootScreenLambda417Lambda304Lambda303Lambda296(progress: State<*>): Float {
    // Any Number held in the state is accepted and narrowed to Float.
    return (progress.value as Number).toFloat()
}

// Re-tapping Read while a chapter is open (and neither search nor the cover is showing)
// reselects the open book instead of switching tabs.
private fun rootScreenLambda417Lambda304Lambda303Lambda302Lambda298Lambda297(
    tab: MutableState<ShellTab>, readerBook: MutableState<BookRef?>, searchOpen: MutableState<Boolean>,
    coverOpen: MutableState<Boolean>, pickerOpen: MutableState<Boolean>, pickerBook: MutableState<BookRef?>,
    nextTab: ShellTab,
) {
    // The picker opens on the current book only when all four hold: Read is tapped while already
    // on Read, a book is open, and neither search nor the cover is showing.
    if (nextTab == ShellTab.READ && rootScreenLambda1(tab) == ShellTab.READ && rootScreenLambda57(readerBook) != null && !rootScreenLambda97(searchOpen) && !rootScreenLambda103(coverOpen)) {
        rootScreenLambda55(pickerOpen, true)
        rootScreenLambda52(pickerBook, rootScreenLambda57(readerBook))
    } else rootScreenLambda2(tab, nextTab)
}

/**
 * The add-plan sheet opens together with the switch to the Plan tab.
 */
private fun rootScreenLambda417Lambda304Lambda303Lambda302Lambda300Lambda299(tab: MutableState<ShellTab>, addPlanOpen: MutableState<Boolean>) {
    rootScreenLambda2(tab, ShellTab.PLAN)
    rootScreenLambda162(addPlanOpen, true)
}

private fun rootScreenLambda417Lambda306Lambda305(authPanel: MutableState<String?>) {
    rootScreenLambda65(authPanel, null)
}

private fun rootScreenLambda417Lambda308Lambda307(authPanel: MutableState<String?>) {
    rootScreenLambda65(authPanel, "register")
}

private fun rootScreenLambda417Lambda310Lambda309(authPanel: MutableState<String?>) {
    rootScreenLambda65(authPanel, null)
}

private fun rootScreenLambda417Lambda312Lambda311(authPanel: MutableState<String?>) {
    rootScreenLambda65(authPanel, null)
}

private fun rootScreenLambda417Lambda314Lambda313(authPanel: MutableState<String?>) {
    rootScreenLambda65(authPanel, "login")
}

private fun rootScreenLambda417Lambda316Lambda315(authPanel: MutableState<String?>) {
    rootScreenLambda65(authPanel, null)
}

// Menu actions: each closes the accounts menu before doing its own work.
private fun rootScreenLambda417Lambda320Lambda319(accountsMenu: MutableState<Boolean>, changePassword: MutableState<Boolean>) {
    rootScreenLambda68(accountsMenu, false)
    rootScreenLambda29(changePassword, true)
}

private fun rootScreenLambda417Lambda322Lambda321(accountsMenu: MutableState<Boolean>, authPanel: MutableState<String?>) {
    rootScreenLambda68(accountsMenu, false)
    rootScreenLambda65(authPanel, "login")
}

private fun rootScreenLambda417Lambda324Lambda323(accountsMenu: MutableState<Boolean>, authPanel: MutableState<String?>) {
    rootScreenLambda68(accountsMenu, false)
    rootScreenLambda65(authPanel, "register")
}

private fun rootScreenLambda417Lambda326Lambda325(scope: CoroutineScope, accountsMenu: MutableState<Boolean>, syncEngine: MemberReadingSyncEngine, authStore: MemberAuthStore) {
    rootScreenLambda68(accountsMenu, false)
    // The menu closes at once. The sync runs in scope and is not awaited, so it stops if scope is
    // cancelled.
    scope.launch { syncEngine.syncNow(authStore) }
}

private fun rootScreenLambda417Lambda328Lambda327(context: Context, accountsMenu: MutableState<Boolean>) {
    rootScreenLambda68(accountsMenu, false)
    openSupportMail(context)
}

private fun rootScreenLambda417Lambda330Lambda329(accountsMenu: MutableState<Boolean>, tab: MutableState<ShellTab>) {
    rootScreenLambda68(accountsMenu, false)
    rootScreenLambda2(tab, ShellTab.MUSIC)
}

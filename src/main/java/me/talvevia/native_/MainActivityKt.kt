/*
 * Builds the app shell in Compose. RootScreen keeps the shell state in remembered holders, creates
 * the chapter, music, ambient, devotional and home-verse players, and stacks docks, tab bar,
 * sheets and overlays over the tab content in one Box, where later children draw on top. The
 * top-level functions below take those same MutableState holders, so plan stepping, chapter-audio
 * loading, end-of-chapter handling and locale changes write shell state from outside the
 * composable. Lifecycle observers added in DisposableEffect blocks track foreground time, save the
 * music position and apply pack swaps, and each is removed on dispose. Chapter audio loads through
 * loadChapterAudioNow, which sets the listen target, cancels the previous load and may prefetch
 * the next chapter.
 */
@file:JvmName("MainActivityKt")

package me.talvevia.native_

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.time.LocalDate
import kotlin.math.max
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.AudioFastStart
import me.talvevia.native_.audio.AudioInterruptionMonitor
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.audio.LoopMode
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.AppLocalePrefs
import me.talvevia.native_.data.AppPackStore
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.ChapterAudioSource
import me.talvevia.native_.data.ChapterLoader
import me.talvevia.native_.data.ExploreArticle
import me.talvevia.native_.data.GoldenVerseAudioSource
import me.talvevia.native_.data.LoadedVerse
import me.talvevia.native_.data.MemberAuthRules
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.PlanDevotionalHandoff
import me.talvevia.native_.data.PlanPlay
import me.talvevia.native_.data.PlanPointer
import me.talvevia.native_.data.ReadChrome
import me.talvevia.native_.data.ReadDisplayLocale
import me.talvevia.native_.data.ReadSize
import me.talvevia.native_.data.ReadingActivityStore
import me.talvevia.native_.data.RnLegacyMigration
import me.talvevia.native_.data.ScriptureDatabase
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.SearchChapterRef
import me.talvevia.native_.data.SearchPrefs
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.SolidJoys
import me.talvevia.native_.data.TranslationDownloader
import me.talvevia.native_.data.TranslationPrefs
import me.talvevia.native_.data.VerseBookmarkStore
import me.talvevia.native_.data.VerseHighlightStore
import me.talvevia.native_.data.VerseXrefs
import me.talvevia.native_.data.XrefTarget
import me.talvevia.native_.data.goldenVerseAudioTranslationId
import me.talvevia.native_.data.loadBookNames
import me.talvevia.native_.data.name
import me.talvevia.native_.data.primaryTranslationId
import me.talvevia.native_.home.HomeVerseController
import me.talvevia.native_.home.NatureHomePrefs
import me.talvevia.native_.home.ReadingPlanStore
import me.talvevia.native_.ui.AchievementsScreen
import me.talvevia.native_.ui.ChapterPickerSheet
import me.talvevia.native_.ui.ConfirmSheet
import me.talvevia.native_.ui.DevotionalDock
import me.talvevia.native_.ui.EarnedToast
import me.talvevia.native_.ui.HighlightBar
import me.talvevia.native_.ui.InstantVerseHighlightBar
import me.talvevia.native_.ui.LocalParchment
import me.talvevia.native_.ui.LoginScreen
import me.talvevia.native_.ui.NavDrawer
import me.talvevia.native_.ui.OnboardingPrefs
import me.talvevia.native_.ui.ParchmentPinnedBottom
import me.talvevia.native_.ui.PlaybackDock
import me.talvevia.native_.ui.RegisterScreen
import me.talvevia.native_.ui.ShellTab
import me.talvevia.native_.ui.ShellTabBar
import me.talvevia.native_.ui.SleepTimerSheet
import me.talvevia.native_.ui.TimePickerSheet
import me.talvevia.native_.ui.TranslationPanel
import me.talvevia.native_.ui.VerseFeedbackToast
import me.talvevia.native_.ui.VerseSelectionSheet
import me.talvevia.native_.ui.VerseShareCardSheet
import me.talvevia.native_.ui.VerseSharePayload
import me.talvevia.native_.ui.VerseShareText
import me.talvevia.native_.ui.VerseXrefSheet
import me.talvevia.native_.ui.WelcomeScreen
import me.talvevia.native_.ui.XPFloater
import me.talvevia.native_.ui.appVersionLabel
import me.talvevia.native_.ui.clickableNoRipple
import me.talvevia.native_.ui.openSupportMail
import me.talvevia.native_.ui.shellTabBarBottomInset
import me.talvevia.native_.ui.syncDetailText
import me.talvevia.native_.update.RatePrompt

// The app root, AppAppearance { AppTextSizingHost { RootScreen(); UpdateGate(); MigrateGate.Host() } }, is the Java chain.
@Suppress("UNCHECKED_CAST")
val TalveviaApp = AppContentLambdas.INSTANCE.appContent as @Composable () -> Unit

/**
 * The app shell: the tab content, the playback docks and tab bar, and the sheets
 * and overlays layered above them.
 */
@Composable
fun RootScreen() {
    val context = LocalContext.current
    // Tied to RootScreen's composition. The players and controllers created below get it, and
    // drawer actions such as sign-out and account deletion launch on it.
    val coroutineScope = rememberCoroutineScope()
    // The tab is kept in a holder as well as in a delegate because packSwapEffect reads it from a
    // pack listener and a lifecycle observer, both outside composition.
    val tabState = remember { mutableStateOf(ShellTab.HOME) }
    var tab by tabState
    // Used with shellKey below. Home and Music each get their own saved-state slot and every other
    // tab shares one, so saveable state in those slots survives tab switches.
    val saveableStateHolder = rememberSaveableStateHolder()
    var shellResetTick by remember { mutableIntStateOf(0) }
    var readSize by remember { mutableStateOf(ReadSize.DEFAULT) }
    val prefs = remember { TranslationPrefs(context) }
    val downloader = remember { TranslationDownloader(context) }
    // Bumped when the app returns from the background and by the update check. It is a key of the
    // chapter producer below, so each bump reloads the open chapter.
    val contentRevisionState = remember { mutableIntStateOf(0) }
    var contentRevision by contentRevisionState
    // Set on ON_STOP, so only a start that follows a stop counts as a return. The first ON_START
    // after launch leaves contentRevision alone.
    var wasBackgrounded by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on context and lifecycle owner. A new owner gets a fresh observer, and onDispose
    // removes the old one.
    DisposableEffect(context, lifecycleOwner) {
        // Reloads chapter content when the app returns from the background.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> wasBackgrounded = true
                Lifecycle.Event.ON_START -> if (wasBackgrounded) {
                    wasBackgrounded = false
                    contentRevision++
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The stored pair is read once and seeds the primary and secondary translation states. Later
    // picks write back through prefs.save, which always takes both values.
    val stored = remember { prefs.read() }
    val translationState = remember { mutableStateOf(stored.primary) }
    var translation by translationState
    var showTranslations by remember { mutableStateOf(false) }
    val secondaryState = remember { mutableStateOf(stored.secondary) }
    var secondary by secondaryState
    val configuration = LocalConfiguration.current
    // Null means there is no override, and appLocale then falls back to the system locale computed
    // below.
    val appLocaleOverrideState = remember { mutableStateOf(AppLocalePrefs.read(context)) }
    var appLocaleOverride by appLocaleOverrideState
    // Recomputed only when the configuration changes. It takes the first locale of the system
    // list.
    val systemLocale = remember(configuration) {
        AppLocale.fromLanguageTag(configuration.locales[0]?.toLanguageTag() ?: "")
    }
    val appLocale = appLocaleOverride ?: systemLocale
    // Written on every composition, so code outside Compose that reads AppLocale.current sees the
    // same locale as this screen.
    AppLocale.current = appLocale
    // Prose follows the translation's language; chrome may differ from it.
    val readLocale = ReadDisplayLocale.resolve(appLocale, translation.language)
    // chromeLocale labels the chapter picker. readLocale names books in copied text, on the share
    // card and in the cross-reference sheet.
    val chromeLocale = ReadDisplayLocale.chrome(appLocale, translation.language)
    // Bumped when loadBookNames reports new names. The bookName lambda reads it at call time and
    // passes it to BibleCatalog.bookName, so names are looked up again once new ones have loaded.
    var bookNamesRevision by remember { mutableStateOf(0) }
    // Runs again for each translation id and loads the names on the IO dispatcher.
    LaunchedEffect(translation.id) {
        val updated = withContext(Dispatchers.IO) { BibleCatalog.loadBookNames(context, translation) }
        if (updated) {
            bookNamesRevision++
        }
    }
    // Names use the prose locale, so books read in the translation's language. The chapter picker
    // and the selection copy receive this lambda.
    val bookName: (BookRef) -> String = { book ->
        BibleCatalog.bookName(context, translation.id, book, readLocale, bookNamesRevision)
    }

    // A verse number opens the cross-reference sheet and keys the xrefData producer. Null closes
    // the sheet.
    var xrefVerse by remember { mutableStateOf<Int?>(null) }
    var showSleepTimer by remember { mutableStateOf(false) }
    var pickingBook by remember { mutableStateOf<BookRef?>(null) }
    var pickerForListening by remember { mutableStateOf(false) }
    val openedBookState = remember { mutableStateOf<BookRef?>(null) }
    var openedBook by openedBookState
    // Any non-null value keeps the back handler enabled. The handler clears it after search and
    // favorites but before the chapter picker and the reader.
    var readerOverlay by remember { mutableStateOf<Any?>(null) }
    val auth = remember { MemberAuthStore(context) }
    var authRoute by remember { mutableStateOf<String?>(null) }
    var drawerOpen by remember { mutableStateOf(false) }
    var confirmDeleteAccount by remember { mutableStateOf(false) }
    // A non-empty set shows the selection sheet while a book is open. Copying or dismissing the
    // sheet empties it.
    var selectedVerses by remember { mutableStateOf<Set<Int>>(emptySet()) }
    val highlights = remember { VerseHighlightStore(context) }
    var highlightMode by remember { mutableStateOf(false) }
    // Default color string for new highlights. Choosing a color in the HighlightBar also turns
    // erase mode off.
    var highlightColor by remember { mutableStateOf("#FFB103") }
    var eraseMode by remember { mutableStateOf(false) }
    // Shown until OnboardingPrefs records completion. The drawer can reset that record to show the
    // welcome screen again.
    var showWelcome by remember { mutableStateOf(!OnboardingPrefs.completed(context)) }
    var musicExpanded by remember { mutableStateOf(false) }
    var homeChromeHidden by remember { mutableStateOf(false) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val bookmarks = remember { VerseBookmarkStore(context) }
    val searchPrefs = remember { SearchPrefs(context) }
    var showSearch by remember { mutableStateOf(false) }
    val pendingSearchQuery by remember { mutableStateOf<String?>(null) }
    var showFavorites by remember { mutableStateOf(false) }
    val focusVerseState = remember { mutableStateOf<Int?>(null) }
    var focusVerse by focusVerseState
    val focusKeywordState = remember { mutableStateOf<String?>(null) }
    var focusKeyword by focusKeywordState
    // The verse whose instant action bar is open. The bar appears only while a book is open.
    var tappedVerse by remember { mutableStateOf<LoadedVerse?>(null) }
    val toastState = remember { mutableStateOf<String?>(null) }
    var toast by toastState
    // Both values are seeded from ReadingReminder at first composition. Afterwards they change
    // only through the toggle, the permission result and the time picker.
    var reminderEnabled by remember { mutableStateOf(ReadingReminder.enabled(context)) }
    var reminderTime by remember { mutableStateOf(ReadingReminder.timeLabel(context)) }
    var showReminderPicker by remember { mutableStateOf(false) }
    // Passed to onCheckForUpdates as its checking flag. contentStatusState receives the status
    // text the drawer shows.
    val refreshingContent = remember { mutableStateOf(false) }
    val contentStatusState = remember { mutableStateOf<String?>(null) }
    val contentStatus by contentStatusState
    // A grant enables the reminder and turns the switch on. A denial leaves reminderEnabled as it
    // was.
    val reminderPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            ReadingReminder.enable(context, appLocale)
            reminderEnabled = true
        }
    }
    // Keyed on the text, so a new message restarts the 1560 ms wait. Setting the same non-null
    // string again does not restart it, because the key has not changed.
    LaunchedEffect(toast) {
        if (toast != null) {
            delay(1560L)
            toast = null
        }
    }

    // The reader's chapter, used when a book is open. The listen-only position is kept separately
    // in listenChapter.
    val chapterState = remember { mutableStateOf(1) }
    var chapter by chapterState
    // "play" is the plan tab's main page. The tab content changes this value through onPlanMode,
    // and back returns any other value to "play" before leaving the tab.
    var planMode by remember { mutableStateOf("play") }
    val devotionalPrefs = remember { context.getSharedPreferences("devotional", Context.MODE_PRIVATE) }
    val devotionalAfterReading by remember { mutableStateOf(devotionalPrefs.getBoolean("after-reading", true)) }
    var planPlayJob by remember { mutableStateOf<Job?>(null) }
    val solidJoysAvailable by rememberUpdatedState(SolidJoys.availableFor(appLocale, auth.isAdmin))
    // Date of the devotional being shown. Closing the devotional dock resets it to today, and
    // onChapterAudioFinished compares it with today's date.
    val devotionalDateState = remember { mutableStateOf<LocalDate?>(LocalDate.now()) }
    var devotionalDate by devotionalDateState
    val devotionalTitle by remember { mutableStateOf("") }
    val planDateState = remember { mutableStateOf(LocalDate.now()) }
    // Days from today for the plan page. It feeds PlanPlay.contentAhead and markPlanListened,
    // where an offset of 1 marks tomorrow's date.
    val planDayOffsetState = remember { mutableIntStateOf(0) }
    var planDayOffset by planDayOffsetState
    // Position in planChapters that the plan dock uses when no plan queue is active.
    val planPlayIndexState = remember { mutableIntStateOf(0) }
    var planPlayIndex by planPlayIndexState
    // When true and no book is open, plan chapters advance as listen-only audio instead of opening
    // the reader. The tab bar's extra action and planPlay set it.
    val planListenModeState = remember { mutableStateOf(false) }
    var planListenMode by planListenModeState
    // Listen-only position, used when audio plays with no reader open. It is cleared whenever the
    // reader opens from the picker, a link or a plan chapter.
    val listenBookState = remember { mutableStateOf<BookRef?>(null) }
    var listenBook by listenBookState
    val listenChapterState = remember { mutableIntStateOf(1) }
    var listenChapter by listenChapterState
    // Checked when back closes the reader, to pick Plan or Home as the tab to return to. Each flag
    // is cleared once used.
    var chapterFromPlan by remember { mutableStateOf(false) }
    var chapterFromHome by remember { mutableStateOf(false) }
    // Set to the book and chapter left behind when a cross-reference is followed.
    var xrefReturnOrigin by remember { mutableStateOf<Pair<BookRef, Int>?>(null) }
    // A non-null payload shows the share-card sheet above everything drawn before it. Back clears
    // it first.
    var sharePayload by remember { mutableStateOf<VerseSharePayload?>(null) }
    // A query that back uses to reopen search after closing the reader.
    val searchReturnQueryState = remember { mutableStateOf<String?>(null) }
    var searchReturnQuery by searchReturnQueryState
    // The plan session. planQueue is the chapter list being played, planQueueIndex is the current
    // entry, and planFlowActive makes next and previous walk the queue instead of Bible order.
    val planQueueState = remember { mutableStateOf<List<PlanPointer>>(emptyList()) }
    var planQueue by planQueueState
    val planQueueIndexState = remember { mutableIntStateOf(0) }
    var planQueueIndex by planQueueIndexState
    val planFlowActiveState = remember { mutableStateOf(false) }
    var planFlowActive by planFlowActiveState
    // Reset to false each time a new chapter's audio is loaded.
    val chapterFinishedState = remember { mutableStateOf(false) }
    var chapterFinished by chapterFinishedState
    // These three stores are created once. The achievement and sync attaches below link them
    // together.
    val plans = remember { ReadingPlanStore(context) }
    val activity = remember { ReadingActivityStore(context) }
    val achievements = remember { AchievementStore(context) }
    var showAchievements by remember { mutableStateOf(false) }
    // Connects the achievement store to the activity, plan, bookmark and highlight stores once.
    LaunchedEffect(Unit) {
        achievements.attach(activity, plans, bookmarks, highlights)
    }
    // Built once inside remember, so attach and RnLegacyMigration.runOnce run only on the first
    // composition, with attach first.
    val syncEngine = remember {
        MemberReadingSyncEngine(context).also { engine ->
            engine.attach(auth, plans, bookmarks, activity, searchPrefs, highlights, achievements)
            RnLegacyMigration.runOnce(context, engine)
        }
    }
    // Keeps the sync engine's locale in step with appLocale.
    LaunchedEffect(appLocale) {
        syncEngine.setLocale(appLocale)
    }
    var catalogRevision by remember { mutableStateOf(0) }
    // Refreshes the catalog once on IO. catalogRevision goes to the TranslationPanel.
    LaunchedEffect(Unit) {
        val updated = withContext(Dispatchers.IO) { BibleCatalog.refreshCatalog() }
        if (updated) {
            catalogRevision++
        }
    }
    // Startup sequence, run once and in this order: foreground and habit-day notes, merging the
    // plan's listened dates, verifying the remote account, then an immediate foreground flush.
    LaunchedEffect(Unit) {
        activity.noteForeground()
        activity.touchHabitDay()
        activity.mergeRemoteHabit(plans.listenedDates)
        auth.verifyRemote()
        syncEngine.flushNow("foreground")
    }
    // Keyed on the user id, so it runs on sign-in and on an account switch.
    LaunchedEffect(auth.user?.id) {
        if (auth.user != null) {
            syncEngine.flushNow("login")
        }
    }
    // Also runs at first composition and on sign-out, because the key changes to or from null.
    LaunchedEffect(auth.user?.id) {
        auth.refreshAdminFlag()
    }
    // Merges again whenever the plan store's listened dates change.
    LaunchedEffect(plans.listenedDates) {
        activity.mergeRemoteHabit(plans.listenedDates)
    }
    // Usage tick every 15 s; every third tick also schedules a sync poll.
    LaunchedEffect(Unit) {
        // ticks counts 15 s intervals, so polls are scheduled at 45 s, 90 s, 135 s and so on. The
        // loop ends when the effect is cancelled as RootScreen leaves composition.
        var ticks = 0
        while (true) {
            delay(15000L)
            activity.flushUsageTick()
            activity.touchHabitDay()
            ticks++
            if (ticks % 3 == 0) {
                syncEngine.schedule("poll")
            }
        }
    }

    val nature = remember { NatureHomePrefs(context) }
    // Tracks foreground and background for achievements, reading activity, the nature home prefs
    // and sync.
    DisposableEffect(lifecycle) {
        foregroundTrackingEffect(lifecycle, achievements, activity, nature, syncEngine)
    }

    // Minutes on the shared sleep timer. 0 means off.
    val sleepTimerMinutesState = remember { mutableIntStateOf(0) }
    var sleepTimerMinutes by sleepTimerMinutesState
    // Last tick position for onListenProgress. -1.0 means there is no baseline yet.
    val lastListenProgress = remember { mutableStateOf(-1.0) }
    // Book id and chapter that listen progress and completion are credited to. Null when nothing
    // is targeted.
    val listenTarget = remember { mutableStateOf<Pair<String, Int>?>(null) }
    // Created once. Its progress callback reports progress with playing set to the opposite of
    // finished, and on finish it credits the target chapter.
    val audio = remember {
        ChapterAudioPlayer(context, coroutineScope).also { player ->
            player.onProgress = { _, finished ->
                onListenProgress(activity, listenTarget, lastListenProgress, achievements, player.currentTime, !finished)
                val target = listenTarget.value
                if (finished && target != null) {
                    // Credited only on the finishing call, and only when a target is set.
                    activity.noteChapterListened(target.first, target.second)
                    achievements.refresh()
                }
            }
        }
    }
    // The resolver coroutine of the last load. Every new load cancels it first.
    val audioLoadJobState = remember { mutableStateOf<Job?>(null) }
    var audioLoadJob by audioLoadJobState
    // A SupervisorJob keeps one failed load coroutine from cancelling the others in audioScope.
    // Cancelling it on dispose ends any pending load.
    val audioJob = remember { SupervisorJob() }
    // Main.immediate runs launched work at once when the caller is already on the main thread,
    // instead of posting it.
    val audioScope = remember { CoroutineScope(audioJob + Dispatchers.Main.immediate) }

    // The shared loader sets listenTarget, hands the chapter to the player and prefetches the next one.
    fun loadChapterAudioNow(book: BookRef, chapterNumber: Int, autoplay: Boolean = true, from: ScriptureTranslation = translation) {
        // Qualified with the package, so the call reaches the top-level function of the same name
        // rather than this local one.
        me.talvevia.native_.loadChapterAudioNow(
            listenTarget, audioLoadJobState, appLocale, context, audio, audioScope, translationState, book, chapterNumber, from, autoplay,
        )
    }

    // With the reader open, the plan chapter (or one the page starts, in its translation) replaces
    // the reader's chapter; otherwise it plays as listen-only.
    fun listenPlanChapter(pointer: PlanPointer, autoplay: Boolean, from: ScriptureTranslation = translation) {
        // An unknown book id returns before any state changes.
        val book = BibleCatalog.book(pointer.bookId) ?: return
        chapterFinished = false
        // An open reader is kept in step with the plan chapter. Otherwise only the listen-only
        // position moves and the reader stays closed.
        if (openedBook != null) {
            openedBook = book
            chapter = pointer.chapter
        } else {
            listenBook = book
            listenChapter = pointer.chapter
        }
        // from lets a page start the chapter in its own translation. It defaults to the current
        // primary.
        loadChapterAudioNow(book, pointer.chapter, autoplay, from)
    }

    // Opens the reader at a plan chapter. Focus, keyword and search return are cleared, and
    // listenBook is cleared so targetBook comes from the open book.
    fun openPlanChapter(pointer: PlanPointer, autoplay: Boolean) {
        val book = BibleCatalog.book(pointer.bookId) ?: return
        chapterFinished = false
        focusVerse = null
        focusKeyword = null
        searchReturnQuery = null
        listenBook = null
        listenChapter = pointer.chapter
        chapter = pointer.chapter
        openedBook = book
        loadChapterAudioNow(book, pointer.chapter, autoplay = autoplay)
    }

    // In a plan session, next moves one queue entry, and moving past the last entry ends the
    // session without loading audio. Otherwise it steps one chapter in Bible order from the open
    // book or the listen-only book.
    val onNextChapter: () -> Unit = {
        val opened = openedBook
        if (planFlowActive) {
            val next = planQueueIndex + 1
            if (next < planQueue.size) {
                planQueueIndex = next
                // Listen-only is chosen only in listen mode with no book open. Otherwise the
                // chapter opens in the reader.
                if (planListenMode && opened == null) {
                    listenPlanChapter(planQueue[next], true)
                } else {
                    openPlanChapter(planQueue[next], true)
                }
            } else {
                planFlowActive = false
            }
        } else {
            val startBook = opened ?: listenBook
            val current = if (opened != null) chapter else listenChapter
            if (startBook != null) {
                var book = startBook
                var nextChapter = current + 1
                // -1 when the book is not in the catalog, which blocks stepping into another book.
                val index = BibleCatalog.all.indexOfFirst { it.id == startBook.id }
                // Example: at the last chapter of a book that is not last in BibleCatalog.all, the
                // next book opens at chapter 1. At the last chapter of the last book, nextChapter
                // stays past chapterCount and the check below skips the load.
                if (nextChapter > book.chapterCount && index >= 0 && index < BibleCatalog.all.size - 1) {
                    book = BibleCatalog.all[index + 1]
                    nextChapter = 1
                }
                if (nextChapter <= book.chapterCount) {
                    chapterFinished = false
                    // The next chapter goes to the same position it came from, either the open
                    // reader or the listen-only pair.
                    if (opened != null) {
                        openedBook = book
                        chapter = nextChapter
                    } else {
                        listenBook = book
                        listenChapter = nextChapter
                    }
                    loadChapterAudioNow(book, nextChapter, autoplay = true)
                }
            }
        }
    }
    // The player hooks are set once in a DisposableEffect(Unit). Reading these State wrappers at
    // call time gives the hooks the lambdas from the latest composition, with the current state
    // captured.
    val currentOnNextChapter = rememberUpdatedState(onNextChapter)
    // Wraps onChapterAudioCompleted with this composition's holders and values.
    val currentOnChapterEnd = rememberUpdatedState {
        onChapterAudioCompleted(
            plans, achievements, context, audio, openedBookState, planFlowActiveState, listenBookState, chapterState,
            listenChapterState, planQueueIndexState, planQueueState, planListenModeState, listenTarget, audioLoadJobState,
            appLocale, audioScope, translationState, chapterFinishedState, focusVerseState, focusKeywordState,
            searchReturnQueryState,
        )
    }
    // Mirrors onNextChapter. In a plan session, stepping back from the first entry does nothing
    // and the session stays active.
    val onPreviousChapter: () -> Unit = {
        val opened = openedBook
        if (planFlowActive) {
            val previous = planQueueIndex - 1
            if (previous >= 0) {
                planQueueIndex = previous
                if (planListenMode && opened == null) {
                    listenPlanChapter(planQueue[previous], true)
                } else {
                    openPlanChapter(planQueue[previous], true)
                }
            }
        } else {
            val startBook = opened ?: listenBook
            val current = if (opened != null) chapter else listenChapter
            if (startBook != null) {
                var book = startBook
                var previousChapter = current - 1
                val index = BibleCatalog.all.indexOfFirst { it.id == startBook.id }
                // Stepping back from chapter 1 continues at the previous book's last chapter.
                if (previousChapter < 1 && index > 0) {
                    book = BibleCatalog.all[index - 1]
                    // Example: from chapter 1 of the book at index 5, the book at index 4 opens at
                    // its last chapter. From chapter 1 of the first book nothing loads.
                    previousChapter = book.chapterCount
                }
                if (previousChapter >= 1) {
                    chapterFinished = false
                    if (opened != null) {
                        openedBook = book
                        chapter = previousChapter
                    } else {
                        listenBook = book
                        listenChapter = previousChapter
                    }
                    loadChapterAudioNow(book, previousChapter, autoplay = true)
                }
            }
        }
    }

    val music = remember { MusicPlayer(context, coroutineScope) }
    // Releases the music player when the lifecycle reaches ON_DESTROY. The disposal block below
    // releases it as well.
    DisposableEffect(lifecycle, music) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                music.release()
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    // Saves the music resume position on each ON_PAUSE.
    DisposableEffect(lifecycle, music) { musicResumeEffect(lifecycle, music) }
    val home = remember { HomeVerseController(context, coroutineScope) }
    // The home verse controller follows the primary translation.
    LaunchedEffect(translation.id) {
        home.setSource(translation)
    }
    LaunchedEffect(tab) {
        // Achievement notices are quieted on Home. Leaving Home also brings back its hidden
        // chrome.
        achievements.quiet = tab == ShellTab.HOME
        if (tab != ShellTab.HOME) {
            homeChromeHidden = false
        }
    }

    // A smallest width under 600 dp counts as a phone. Larger screens never get an orientation
    // request here.
    val isPhone = configuration.smallestScreenWidthDp < 600
    // Landscape is allowed only on the plain Home tab, with no drawer, auth screen, welcome
    // screen, translation panel, share sheet or sleep timer open.
    val homeLandscapeAllowed = isPhone && tab == ShellTab.HOME && !drawerOpen && authRoute == null &&
        !showWelcome && !showTranslations && sharePayload == null && !showSleepTimer
    // The landscape layout needs the allowance and a screen that is wider than tall.
    val homeLandscape = homeLandscapeAllowed && configuration.screenWidthDp > configuration.screenHeightDp
    // Phones stay portrait except on the bare home screen.
    LaunchedEffect(homeLandscapeAllowed, isPhone) {
        if (!isPhone) {
            return@LaunchedEffect
        }
        // Full user rotation while allowed, portrait otherwise. When no Activity is found in the
        // context chain, nothing is requested.
        hostActivity(context)?.requestedOrientation = if (homeLandscapeAllowed) {
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    // Landscape home is immersive: system bars hidden until swiped in.
    LaunchedEffect(homeLandscape) {
        // Without a host activity there is no window, so the bars are left as they are.
        val window = hostActivity(context)?.window ?: return@LaunchedEffect
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        if (homeLandscape) {
            // Swiping shows the bars briefly. They hide again without the layout leaving immersive
            // mode.
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            insetsController.show(WindowInsetsCompat.Type.systemBars())
        }
    }
    LaunchedEffect(tab, appLocale, auth.isAdmin) {
        // On the Plan tab the devotional content is loaded when it is available for the locale and
        // admin flag. The effect reruns when any of those three keys changes.
        if (tab == ShellTab.PLAN) {
            if (SolidJoys.availableFor(appLocale, auth.isAdmin)) {
                SolidJoys.ensureLoaded(context, appLocale)
            }
        }
    }
    // Passed to the drawer and the welcome screen. Null means follow the system locale.
    val onLocaleChange: (AppLocale?) -> Unit = { picked ->
        onAppLocaleSelected(systemLocale, context, prefs, home, appLocaleOverrideState, translationState, secondaryState, picked)
    }

    val ambient = remember { AmbientPlayer(context, coroutineScope) }
    val devotional = remember { DevotionalPlayer(context, coroutineScope) }
    // Read as a Boolean by onChapterAudioFinished when it decides on the devotional handoff.
    val currentOnPlanTab = rememberUpdatedState(tab == ShellTab.PLAN)
    // The hooks go on after attach so their fuller ducking rules are the ones in force.
    DisposableEffect(Unit) {
        devotional.attach(context, audio, music)
        wirePlayerHooks(
            audio, music, home, devotional, ambient, currentOnNextChapter, currentOnChapterEnd, devotionalPrefs,
            currentOnPlanTab, planFlowActiveState, planQueueState, planQueueIndexState, devotionalDateState, listenTarget, audioJob, this,
        )
    }
    // One timer value drives every player.
    val setSleepTimer: (Int) -> Unit = { minutes ->
        setSleepTimerOnAllPlayers(audio, music, home, ambient, devotional, sleepTimerMinutesState, minutes)
    }
    // Final teardown. The load jobs and the audio scope's job are cancelled before the players are
    // released.
    DisposableEffect(Unit) {
        onDispose {
            audioLoadJob?.cancel()
            planPlayJob?.cancel()
            audioJob.cancel()
            audio.release()
            music.release()
            devotional.release()
            ambient.release()
        }
    }
    // Ambient sound ducks under any voice or music.
    LaunchedEffect(audio.isPlaying, music.isPlaying, home.voiceOn, devotional.isPlaying) {
        // Recomputed whenever one of the four playing flags changes.
        ambient.setDucked(audio.isPlaying || music.isPlaying || home.voiceOn || devotional.isPlaying)
    }

    // The open book wins. The listen-only book and chapter apply only when no reader is open.
    val opened = openedBook
    val targetBook = opened ?: listenBook
    val targetChapter = if (opened != null) chapter else listenChapter
    // Publishes the current target for progress and completion credit after composition. Null when
    // nothing is open or being listened to.
    LaunchedEffect(targetBook?.id, targetChapter) {
        listenTarget.value = if (targetBook != null) targetBook.id to targetChapter else null
    }
    // Reloads the open chapter whenever translation, secondary, book, chapter or contentRevision
    // changes. It first sets a loading value, then the verses, the verse numbers with
    // cross-references and the secondary texts. failed is set when the primary load returns null.
    produceState(ChapterData(), translation.id, secondary?.id, opened?.id, chapter, contentRevision) {
        val bookId = opened?.id
        if (bookId == null) {
            value = ChapterData()
            return@produceState
        }
        value = ChapterData(loading = true)
        val verses = ChapterLoader.load(context, downloader, translation.id, bookId, chapter)
        // Verse numbers that have cross-references are read on the IO dispatcher.
        val xrefVerses = withContext(Dispatchers.IO) { VerseXrefs.versesWithRefs(context, bookId, chapter) }
        var secondaryTexts: Map<Int, String> = emptyMap()
        val second = secondary
        // A secondary equal to the primary is not loaded twice. A secondary that fails to load
        // leaves the map empty.
        if (second != null && second.id != translation.id) {
            val secondVerses = ChapterLoader.load(context, downloader, second.id, bookId, chapter)
            if (secondVerses != null) {
                secondaryTexts = secondVerses.associate { it.number to it.text }
            }
        }
        value = ChapterData(verses ?: emptyList(), xrefVerses, secondaryTexts, failed = verses == null)
    }
    // Loads cross-references for the chosen verse on IO. Null when no verse is chosen or no book
    // is open, which keeps the sheet hidden.
    val xrefData by produceState<VerseXrefs?>(null, xrefVerse, opened?.id, chapter) {
        val verse = xrefVerse
        val bookId = opened?.id
        value = if (verse != null && bookId != null) {
            withContext(Dispatchers.IO) { VerseXrefs.load(context, bookId, chapter, verse) }
        } else {
            null
        }
    }
    // Null when no book is targeted or the source has no audio for this translation, book and
    // chapter. The read dock gets only whether it is null.
    val audioUrl = if (targetBook != null) {
        ChapterAudioSource.resolve(translation.id, targetBook.id, targetBook.number, targetBook.nameEn, targetChapter)
    } else {
        null
    }
    // Preloads the target chapter without autoplay when the URL, chapter or translation changes.
    // While audio is playing it leaves the current playback alone.
    LaunchedEffect(audioUrl, targetChapter, translation.id) {
        if (targetBook != null && audioUrl != null && !audio.isPlaying) {
            chapterFinished = false
            loadChapterAudioNow(targetBook, targetChapter, autoplay = false)
        }
    }

    // A pending verse link opens that verse in the reader, closing every overlay.
    val deepLinkKey = VerseDeepLinkBus.INSTANCE.pendingKey
    LaunchedEffect(deepLinkKey) {
        // Null means no link is pending.
        if (deepLinkKey == null) {
            return@LaunchedEffect
        }
        // Cleared before parsing, so a key that fails to parse or names an unknown book is dropped
        // and not tried again.
        VerseDeepLinkBus.INSTANCE.pendingKey = null
        val location = GoldenVerseAudioSource.parseVerseKey(deepLinkKey) ?: return@LaunchedEffect
        val book = BibleCatalog.book(location.bookId) ?: return@LaunchedEffect
        // A link also completes onboarding and closes the welcome screen, then clears every
        // overlay and the plan session before the reader opens at the verse on the Read tab.
        OnboardingPrefs.complete(context)
        showWelcome = false
        homeChromeHidden = false
        planFlowActive = false
        listenBook = null
        chapterFromPlan = false
        chapterFromHome = false
        xrefReturnOrigin = null
        pickingBook = null
        showSearch = false
        showFavorites = false
        searchReturnQuery = null
        focusKeyword = null
        focusVerse = location.verse
        chapter = location.chapter
        openedBook = book
        tab = ShellTab.READ
    }

    // When no overlay or reader is open, back is handled here only off Home or on a non-play plan
    // page. On Home with nothing open, back goes to the system.
    val backEnabled = if (sharePayload == null && !highlightMode && !showReminderPicker && !confirmDeleteAccount &&
        selectedVerses.isEmpty() && !drawerOpen && authRoute == null && !showSleepTimer && !showSearch &&
        !showFavorites && tappedVerse == null && xrefVerse == null && !showTranslations && readerOverlay == null &&
        pickingBook == null && openedBook == null && !showAchievements
    ) {
        if (tab == ShellTab.PLAN && planMode != "play") {
            true
        } else {
            tab != ShellTab.HOME
        }
    } else {
        true
    }
    BackHandler(backEnabled) {
        // Branch order is the close order: the share card first, then the highlight bar, the
        // reminder picker and so on, down to the reader, the plan page and finally Home.
        when {
            sharePayload != null -> sharePayload = null
            highlightMode -> {
                highlightMode = false
                eraseMode = false
            }
            showReminderPicker -> showReminderPicker = false
            confirmDeleteAccount -> confirmDeleteAccount = false
            selectedVerses.isNotEmpty() -> selectedVerses = emptySet()
            drawerOpen -> drawerOpen = false
            authRoute != null -> authRoute = null
            showSleepTimer -> showSleepTimer = false
            xrefVerse != null -> xrefVerse = null
            showTranslations -> showTranslations = false
            tappedVerse != null -> tappedVerse = null
            showAchievements -> showAchievements = false
            showSearch -> showSearch = false
            showFavorites -> showFavorites = false
            readerOverlay != null -> readerOverlay = null
            pickingBook != null -> pickingBook = null
            // Closing the reader reopens search when a return query is set, and returns to Plan or
            // Home when the reader was opened from there.
            openedBook != null -> {
                openedBook = null
                if (searchReturnQuery != null) {
                    showSearch = true
                }
                if (chapterFromPlan) {
                    chapterFromPlan = false
                    tab = ShellTab.PLAN
                } else if (chapterFromHome) {
                    chapterFromHome = false
                    tab = ShellTab.HOME
                }
            }
            tab == ShellTab.PLAN && planMode != "play" -> planMode = "play"
            else -> tab = ShellTab.HOME
        }
    }

    // The read dock shows on Read with an open book, or while audio plays for a target book.
    // Search or favorites hide it unless audio is playing.
    val showReadDock = tab == ShellTab.READ && (!showSearch && !showFavorites || audio.isPlaying) &&
        (opened != null || audio.isPlaying && targetBook != null)
    // contentAhead depends on the day offset and the plan's ahead preference. planChapters
    // flattens the readings it selects into one chapter list.
    val contentAhead = PlanPlay.contentAhead(planDayOffset, plans.prefs.ahead)
    val planChapters = plans.readings(contentAhead).flatMap { it.chapters }
    // The queue counts as active only while it equals the current plan chapters. Once the shown
    // day differs, planIndex falls back to planPlayIndex.
    val planQueueActive = planFlowActive && planQueue.isNotEmpty() && planQueue == planChapters
    val planIndex = if (planQueueActive) planQueueIndex else planPlayIndex
    val queuePlayingTarget = planQueueActive && audio.isPlaying && targetBook != null &&
        planQueue.getOrNull(planQueueIndex) == PlanPointer(targetBook.id, targetChapter)
    val onPlanTab = tab == ShellTab.PLAN
    // The plan dock shows on the play page of Plan, outside search, when the plan has chapters.
    // The devotional dock takes its place while a devotional is loaded.
    val showPlanDock = onPlanTab && planMode == "play" && !showSearch && planChapters.isNotEmpty()
    val showDevotionalDock = showPlanDock && devotional.currentKey != null
    val planPointer = planChapters.getOrNull(planIndex)
    // Whether the highlighted plan chapter has an audio source in the current translation. False
    // when the index is past the list or the book is unknown.
    val planHasAudio = if (planPointer != null) {
        BibleCatalog.book(planPointer.bookId)?.let { book ->
            ChapterAudioSource.resolve(translation.id, book.id, book.number, book.nameEn, planPointer.chapter) != null
        } ?: false
    } else {
        false
    }

    // A pack ready to swap rebuilds the tab content on Home/Music at once, elsewhere after ON_STOP.
    val packReloadKey = remember { mutableIntStateOf(0) }
    val packSwapPending = remember { mutableStateOf(false) }
    DisposableEffect(lifecycleOwner) {
        packSwapEffect(lifecycleOwner, tabState, packReloadKey, packSwapPending)
    }

    Box(Modifier.fillMaxSize()) {
        // Home and Music keep their own saved state; every other tab shares one host.
        val shellKey = if (tab != ShellTab.HOME && tab != ShellTab.MUSIC) "KERNEL_HOST" else tab.name
        saveableStateHolder.SaveableStateProvider(shellKey) {
            // A new key value disposes and recreates the tab content, which is how a pack swap
            // reaches the screen.
            key(packReloadKey.intValue) {
                // The tab content gets state plus setter callbacks. onPlayChapter falls back to
                // the primary translation when the page passes none.
                ShellTabContent(
                    tab = tab,
                    onTabChange = { tab = it },
                    home = home,
                    nature = nature,
                    ambient = ambient,
                    music = music,
                    audio = audio,
                    bookmarks = bookmarks,
                    activity = activity,
                    auth = auth,
                    downloader = downloader,
                    syncEngine = syncEngine,
                    achievements = achievements,
                    appLocale = appLocale,
                    translation = translation,
                    openedBook = openedBook,
                    onOpenBook = { openedBook = it },
                    chapter = chapter,
                    onChapterChange = { chapter = it },
                    focusVerse = focusVerse,
                    focusKeyword = focusKeyword,
                    homeLandscape = homeLandscape,
                    showReadDock = showReadDock,
                    showPlanDock = showPlanDock,
                    showDevotionalDock = showDevotionalDock,
                    contentRevision = contentRevision,
                    shellResetTick = shellResetTick,
                    sleepTimerMinutes = sleepTimerMinutes,
                    onSleepTimer = setSleepTimer,
                    onShowSleepTimer = { showSleepTimer = true },
                    onOpenDrawer = { drawerOpen = true },
                    onPlayChapter = { pointer, from -> listenPlanChapter(pointer, true, from ?: translation) },
                    onPickBook = { pickingBook = it },
                    onShowSearch = { showSearch = it },
                    onShowFavorites = { showFavorites = it },
                    onTapVerse = { tappedVerse = it },
                    onXrefVerse = { xrefVerse = it },
                    onHighlightMode = { highlightMode = it },
                    onShowAchievements = { showAchievements = true },
                    onMusicExpanded = { musicExpanded = it },
                    onHomeChromeHidden = { homeChromeHidden = it },
                    onPlanMode = { planMode = it },
                    onPlanDayOffset = { planDayOffset = it },
                    onAuthRoute = { authRoute = it },
                    onToast = { toast = it },
                    coroutineScope = coroutineScope,
                )
            }
        }

        // && binds tighter than ||, so the bar hides on a non-play plan page outside search, on an
        // auth screen, on Music with the player expanded, or on landscape Home.
        val hideBottomBar = onPlanTab && planMode != "play" && !showSearch || authRoute != null ||
            tab == ShellTab.MUSIC && musicExpanded || homeLandscape
        val dockShown = showReadDock || showPlanDock
        if (!hideBottomBar) {
            Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
                // The parchment backing fills the box behind the dock and tab bar only while a
                // dock is shown.
                if (dockShown) {
                    ParchmentPinnedBottom(Modifier.matchParentSize())
                }
                Column(Modifier.fillMaxWidth()) {
                    // Only one dock shows at a time: the read dock first, then the devotional
                    // dock, then the plan dock.
                    if (showReadDock) {
                        PlaybackDock(
                            audio,
                            audioUrl != null,
                            onSkipNext = onNextChapter,
                            onSkipPrev = onPreviousChapter,
                        )
                        Spacer(Modifier.height(6.dp))
                    } else if (showDevotionalDock) {
                        // Closing the devotional dock stops the devotional and resets its date to
                        // today.
                        DevotionalDock(devotional, LocalParchment.current) {
                            devotional.stop()
                            devotionalDate = LocalDate.now()
                        }
                        Spacer(Modifier.height(6.dp))
                    } else if (showPlanDock) {
                        // In a plan session, skip follows onNextChapter and onPreviousChapter.
                        // Otherwise it only moves planPlayIndex within the list and loads no
                        // audio.
                        PlaybackDock(
                            audio,
                            planHasAudio,
                            onSkipNext = {
                                if (planFlowActive) {
                                    onNextChapter()
                                } else if (planPlayIndex < planChapters.size - 1) {
                                    planPlayIndex++
                                }
                            },
                            onSkipPrev = {
                                if (planFlowActive) {
                                    onPreviousChapter()
                                } else if (planPlayIndex > 0) {
                                    planPlayIndex--
                                }
                            },
                            onToggle = {
                                val queued = targetBook?.takeIf { planQueue.getOrNull(planQueueIndex) == PlanPointer(it.id, targetChapter) }
                                planTogglePlay(
                                    audio, planQueueActive, queued, planIndex, plans, planDayOffsetState, planDateState,
                                    planChapters, planFlowActiveState, planQueueState, planListenModeState, planPlayIndexState,
                                    planQueueIndexState, openedBookState, listenBookState, chapterState, listenChapterState,
                                    listenTarget, audioLoadJobState, appLocale, context, audioScope, translationState,
                                    chapterFinishedState,
                                )
                            },
                        )
                        Spacer(Modifier.height(6.dp))
                    }
                    val tabBarHidden = tab == ShellTab.HOME && homeChromeHidden
                    // The bar fades over 300 ms but keeps its place in the layout, so the tap
                    // layer below can sit over it.
                    val tabBarAlpha by animateFloatAsState(
                        if (tabBarHidden) 0f else 1f,
                        tween(durationMillis = 300),
                        label = "homeTabBar",
                    )
                    Box {
                        ShellTabBar(
                            tab,
                            appLocale,
                            { selected ->
                                if (selected == ShellTab.READ && tab == ShellTab.READ) {
                                    openedBook = null
                                }
                                tab = selected
                                // Any tab pick closes search, favorites and the chapter picker.
                                showSearch = false
                                showFavorites = false
                                pickingBook = null
                                pickerForListening = false
                            },
                            Modifier
                                .alpha(tabBarAlpha)
                                .padding(bottom = shellTabBarBottomInset())
                                .height(60.dp),
                            false,
                            {
                                // The bar's second action switches Plan to listen mode and opens
                                // the Plan tab.
                                planListenMode = true
                                tab = ShellTab.PLAN
                            },
                        )
                        // While the bar is faded out, a tap on its area brings the chrome back.
                        if (tabBarHidden) {
                            Box(
                                Modifier.matchParentSize().pointerInput(Unit) {
                                    detectTapGestures { homeChromeHidden = false }
                                },
                            )
                        }
                    }
                }
            }
        }

        // Only "login" and "register" show a screen. Each screen can switch to the other, and its
        // other two callbacks clear the route.
        when (authRoute) {
            "login" -> LoginScreen(
                auth,
                appLocale,
                { authRoute = null },
                { authRoute = "register" },
                { authRoute = null },
            )
            "register" -> RegisterScreen(
                auth,
                appLocale,
                { authRoute = null },
                { authRoute = "login" },
                { authRoute = null },
            )
        }

        val accountUser = auth.user
        // Falls back to the email when the name is empty, shortened by shortAccountName.
        val accountName = if (accountUser != null) {
            MemberAuthRules.shortAccountName(if (accountUser.name.isEmpty()) accountUser.email else accountUser.name)
        } else {
            null
        }
        // Sync detail shows only while signed in.
        val syncDetail = if (auth.user == null) null else syncDetailText(syncEngine, appLocale)
        NavDrawer(
            drawerOpen,
            appLocale,
            appLocaleOverride,
            accountName,
            translation.label(appLocale),
            syncDetail,
            appVersionLabel(context),
            onLocaleChange,
            {
                drawerOpen = false
                showTranslations = true
            },
            {
                drawerOpen = false
                authRoute = "login"
            },
            {
                drawerOpen = false
                authRoute = "register"
            },
            {
                drawerOpen = false
                // Sign-out finishes before the sync engine is reset, both on coroutineScope.
                coroutineScope.launch {
                    auth.signOut()
                    syncEngine.reset()
                }
            },
            {
                drawerOpen = false
                // Resets the onboarding record and shows the welcome screen again.
                OnboardingPrefs.reset(context)
                showWelcome = true
            },
            {
                drawerOpen = false
                tab = ShellTab.HOME
            },
            reminderEnabled,
            reminderTime,
            {
                // Turning the reminder off disables it at once. On Android 13 and later, turning
                // it on asks for the notification permission, and the launcher's callback enables
                // it on a grant. Earlier versions enable it directly.
                if (reminderEnabled) {
                    ReadingReminder.disable(context)
                    reminderEnabled = false
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    reminderPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    ReadingReminder.enable(context, appLocale)
                    reminderEnabled = true
                }
            },
            {
                drawerOpen = false
                showReminderPicker = true
            },
            contentStatus,
            {
                drawerOpen = false
                // Repeated taps are ignored until the check has run; it reports into contentStatus
                // and the toast, and bumps contentRevision when packs were updated.
                onCheckForUpdates(
                    context, appLocale, coroutineScope, refreshingContent, toastState, contentStatusState,
                    contentRevisionState, contentStatusState,
                )
            },
            {
                drawerOpen = false
                confirmDeleteAccount = true
            },
            { drawerOpen = false },
        )

        // The bar shows only with a book open. Its close action also ends erase mode.
        if (highlightMode && openedBook != null) {
            HighlightBar(
                appLocale,
                highlightColor,
                eraseMode,
                { color ->
                    highlightColor = color
                    eraseMode = false
                },
                { eraseMode = !eraseMode },
                {
                    highlightMode = false
                    eraseMode = false
                },
            )
        }

        if (showReminderPicker) {
            // The picker starts at the stored hour and minute.
            TimePickerSheet(
                SiteCopy.t("native.reminderTitle", appLocale),
                ReadingReminder.hour(context),
                ReadingReminder.minute(context),
                SiteCopy.t("native.done", appLocale),
                { hour, minute ->
                    ReadingReminder.setTime(context, hour, minute, appLocale)
                    // Choosing a time also turns the reminder on and refreshes the label from the
                    // stored value; without notification permission it waits for the request, as
                    // the toggle does.
                    reminderTime = ReadingReminder.timeLabel(context)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !ReadingReminder.canNotify(context)) {
                        ReadingReminder.disable(context)
                        reminderPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    reminderEnabled = ReadingReminder.enabled(context)
                    showReminderPicker = false
                },
                { showReminderPicker = false },
            )
        }

        if (confirmDeleteAccount) {
            ConfirmSheet(
                SiteCopy.t("native.deleteAccount", appLocale),
                SiteCopy.t("native.deleteAccountConfirm", appLocale),
                SiteCopy.t("native.deleteAccount", appLocale),
                SiteCopy.t("native.cancel", appLocale),
                {
                    confirmDeleteAccount = false
                    coroutineScope.launch {
                        // Runs on coroutineScope after the sheet has closed. Its result is
                        // reported through toastState.
                        deleteAccountAndToast(auth, syncEngine, appLocale, toastState)
                    }
                },
                { confirmDeleteAccount = false },
            )
        }

        // Drawn after the shell, so it covers it. Finishing records onboarding as complete before
        // hiding the screen.
        if (showWelcome) {
            WelcomeScreen(auth, appLocale, appLocaleOverride, onLocaleChange) {
                OnboardingPrefs.complete(context)
                showWelcome = false
            }
        }

        val pickedBook = pickingBook
        if (pickedBook != null) {
            // The current chapter is marked only when the picked book is the one that is open.
            val currentChapter = if (openedBook?.id == pickedBook.id) chapter else null
            ChapterPickerSheet(
                pickedBook,
                pickedBook.chapterCount,
                bookName,
                currentChapter,
                pickerForListening,
                { picked ->
                    planFlowActive = false
                    // A pick clears the plan session, the listen-only book, the return origins and
                    // the focus before opening the chapter in the reader.
                    listenBook = null
                    chapterFromPlan = false
                    chapterFromHome = false
                    xrefReturnOrigin = null
                    focusVerse = null
                    focusKeyword = null
                    searchReturnQuery = null
                    chapter = picked
                    openedBook = pickedBook
                    pickingBook = null
                    pickerForListening = false
                },
                { book, picked ->
                    planFlowActive = false
                    // Same reset as a direct pick, but the book comes from the sheet's callback
                    // rather than pickedBook.
                    listenBook = null
                    chapterFromPlan = false
                    chapterFromHome = false
                    xrefReturnOrigin = null
                    focusVerse = null
                    focusKeyword = null
                    searchReturnQuery = null
                    chapter = picked
                    openedBook = book
                    pickingBook = null
                    pickerForListening = false
                },
                {
                    pickingBook = null
                    pickerForListening = false
                },
                locale = chromeLocale,
            )
        }

        if (showTranslations) {
            TranslationPanel(
                translation,
                secondary,
                { picked ->
                    translation = picked
                    // Each pick saves the pair: the new primary with the current secondary, or the
                    // other way round.
                    prefs.save(picked, secondary)
                },
                { picked ->
                    secondary = picked
                    prefs.save(translation, picked)
                },
                { showTranslations = false },
                locale = appLocale,
                downloader = downloader,
                catalogRevision = catalogRevision,
            )
        }

        val verse = tappedVerse
        if (verse != null) {
            if (opened != null) {
                // First stored color for the verse, or null when it has none.
                val color = highlights.colors(translation.id, opened.id, chapter, verse.number).values.firstOrNull()
                // A tap outside the bar dismisses it without a ripple.
                Box(
                    Modifier
                        .fillMaxSize()
                        .clickableNoRipple { tappedVerse = null }
                        .navigationBarsPadding()
                        .padding(bottom = 179.dp),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // Looked up from the bookmark store on each composition.
                    val bookmarked = bookmarks.isBookmarked(translation.id, opened.id, chapter, verse.number)
                    // Every action closes the bar. Copy puts book name, chapter:verse and text on
                    // the clipboard, so verse 16 of chapter 3 gives the name, then 3:16, then the
                    // text. Multi-select starts a selection with this verse.
                    InstantVerseHighlightBar(
                        verse.number,
                        bookmarked,
                        color,
                        appLocale,
                        onPickColor = { picked ->
                            highlights.setColor(translation.id, opened.id, chapter, verse.number, picked)
                            tappedVerse = null
                        },
                        onCopy = {
                            val text = "${opened.name(readLocale)} $chapter:${verse.number} ${verse.text}"
                            context.getSystemService(ClipboardManager::class.java)
                                ?.setPrimaryClip(ClipData.newPlainText("verse", text))
                            tappedVerse = null
                        },
                        onBookmark = {
                            bookmarks.toggle(translation.id, opened.id, chapter, verse.number)
                            tappedVerse = null
                        },
                        onShareCard = {
                            sharePayload = VerseSharePayload(
                                opened.name(readLocale),
                                chapter,
                                verse.number,
                                verse.text,
                                translation.label(appLocale),
                            )
                            tappedVerse = null
                        },
                        onMultiSelect = {
                            selectedVerses = setOf(verse.number)
                            tappedVerse = null
                        },
                        onDismiss = { tappedVerse = null },
                    )
                }
            }
        }

        val payload = sharePayload
        if (payload != null) {
            // Sharing here only shows a toast. Closing clears the payload.
            VerseShareCardSheet(
                payload,
                appLocale,
                onShare = { toast = SiteCopy.t("native.shared", appLocale) },
                onClose = { sharePayload = null },
            )
        }

        if (selectedVerses.isNotEmpty() && openedBook != null) {
            // The check above guarantees that openedBook is set for the !!.
            val book = openedBook!!
            VerseSelectionSheet(
                selectedVerses.size,
                appLocale,
                {
                    // Copies the reference only, with the numbers sorted. A selection of 5, 2 and
                    // 3 in chapter 4 gives the book name, then 4:2,3,5, with no verse text.
                    val text = "${bookName(book)} $chapter:${selectedVerses.sorted().joinToString(",")}"
                    context.getSystemService(ClipboardManager::class.java)
                        ?.setPrimaryClip(ClipData.newPlainText("verse", text))
                    selectedVerses = emptySet()
                },
                { selectedVerses = emptySet() },
            )
        }

        val toastText = toast
        if (toastText != null) {
            // The toast sits inset from the sides and well above the bottom, clear of the docks.
            Box(
                Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .padding(start = 24.dp, end = 24.dp, bottom = 265.dp),
                contentAlignment = Alignment.BottomCenter,
            ) {
                VerseFeedbackToast(toastText)
            }
        }

        val xrefs = xrefData
        if (xrefVerse != null) {
            // Nothing shows while the cross-references load, because xrefs stays null until then.
            if (opened != null && xrefs != null) {
                VerseXrefSheet(
                    opened.name(readLocale),
                    chapter,
                    xrefs,
                    readSize,
                    { text ->
                        context.getSystemService(ClipboardManager::class.java)
                            ?.setPrimaryClip(ClipData.newPlainText(translation.id, text))
                    },
                    { target ->
                        val destination = BibleCatalog.book(target.bookId)
                        // Following a reference records the origin, closes the sheet and opens the
                        // target chapter at its first verse. An unknown book id leaves everything
                        // as it is.
                        if (destination != null) {
                            xrefReturnOrigin = opened to chapter
                            xrefVerse = null
                            focusKeyword = null
                            focusVerse = target.verseStart
                            chapter = target.chapter
                            openedBook = destination
                        }
                    },
                    { xrefVerse = null },
                    locale = readLocale,
                )
            }
        }

        if (showAchievements) {
            // Closes on its dismiss callback.
            AchievementsScreen(
                achievements,
                auth.user?.name ?: "",
                appLocale,
                LocalParchment.current,
            ) { showAchievements = false }
        }

        Box(
            Modifier.fillMaxSize().statusBarsPadding(),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The earned toast is hidden on Home, where achievements are also quieted. The XP
                // floater shows on every tab.
                if (tab != ShellTab.HOME) {
                    EarnedToast(
                        achievements,
                        appLocale,
                        LocalParchment.current,
                        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
                XPFloater(achievements, Modifier.padding(top = 60.dp))
            }
        }

        if (showSleepTimer) {
            // Shows the chapter player's remaining-time label, or the music player's when the
            // first is null.
            SleepTimerSheet(
                audio.sleepRemainingLabel ?: music.sleepRemainingLabel,
                { minutes -> setSleepTimer(minutes) },
                { showSleepTimer = false },
            )
        }
    }
}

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

private fun searchQuery(state: MutableState<String?>): String? = state.value

internal fun setSearchQuery(state: MutableState<String?>, value: String?) {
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

/**
 * Read and written by packSwapEffect and applyPackSwap from outside composition.
 */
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
    // With the permission granted, apply turns the reminder on at the stored time and its result
    // becomes the switch state. A false result also shows the denied message.
    if (granted) {
        val reminder = ReadingReminder
        setReminderEnabled(
            reminderState,
            reminder.apply(context, true, reminder.hour(context), reminder.minute(context)),
        )
        if (!reminderEnabled(reminderState)) {
            setStatusMessage(messageState, SiteCopy.t("native.reminderDenied", locale))
        }
    } else {
        // A refusal only sets the message. The switch is not touched.
        setStatusMessage(messageState, SiteCopy.t("native.reminderDenied", locale))
    }
}

internal fun openedChapter(state: MutableState<Int>): Int = state.value

internal fun setOpenedChapter(state: MutableState<Int>, value: Int) {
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

private fun listenChapter(state: MutableIntState): Int = state.intValue

private fun setListenChapter(state: MutableIntState, value: Int) {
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
    // The observer forwards each event together with the stores captured here. onDispose removes
    // it.
    val observer = LifecycleEventObserver { owner, event ->
        onForegroundLifecycleEvent(achievements, activity, naturePrefs, syncEngine, owner, event)
    }
    lifecycle.addObserver(observer)
    return onDispose { lifecycle.removeObserver(observer) }
}

internal fun onForegroundLifecycleEvent(
    achievements: AchievementStore,
    activity: ReadingActivityStore,
    naturePrefs: NatureHomePrefs,
    syncEngine: MemberReadingSyncEngine,
    owner: LifecycleOwner,
    event: Lifecycle.Event,
) {
    when (event) {
        // On resume: marks the app as foreground, notes foreground and habit day, rotates the
        // nature home on a new day, flushes sync in the background and tells the interruption
        // monitor.
        Lifecycle.Event.ON_RESUME -> {
            achievements.foreground = true
            activity.noteForeground()
            activity.touchHabitDay()
            naturePrefs.rotateIfNewDay()
            syncEngine.flushInBackground("foreground")
            AudioInterruptionMonitor.onForeground()
        }
        // On pause only the foreground flag and the background note change. All other events are
        // ignored.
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
internal fun DisposableEffectScope.packSwapEffect(
    owner: LifecycleOwner,
    tabState: MutableState<ShellTab>,
    reloadKeyState: MutableIntState,
    pendingState: MutableState<Boolean>,
): DisposableEffectResult {
    // The listener posts to the main looper, so the state writes run on the main thread whichever
    // thread calls it.
    val handler = Handler(Looper.getMainLooper())
    val listener: (String) -> Unit = { packId ->
        onPackReadyToSwap(handler, tabState, reloadKeyState, pendingState, packId)
    }
    // A swap held back on another tab is applied when the app stops, by bumping the reload key.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_STOP && packSwapPending(pendingState)) {
            setPackSwapPending(pendingState, false)
            setPackReloadKey(reloadKeyState, packReloadKey(reloadKeyState) + 1)
        }
    }
    // Both registrations are undone together in onDispose.
    AppPackStore.addReadyToSwapListener(listener)
    owner.lifecycle.addObserver(observer)
    return onDispose {
        AppPackStore.removeReadyToSwapListener(listener)
        owner.lifecycle.removeObserver(observer)
    }
}

internal fun onPackReadyToSwap(
    handler: Handler,
    tabState: MutableState<ShellTab>,
    reloadKeyState: MutableIntState,
    pendingState: MutableState<Boolean>,
    packId: String,
) {
    // Deferred through the handler to applyPackSwap.
    handler.post { applyPackSwap(tabState, reloadKeyState, pendingState) }
}

private fun applyPackSwap(
    tabState: MutableState<ShellTab>,
    reloadKeyState: MutableIntState,
    pendingState: MutableState<Boolean>,
) {
    // Example: on Plan a swap only sets the pending flag and waits for ON_STOP. On Home or Music
    // the key goes up by one at once.
    if (selectedTab(tabState) != ShellTab.HOME && selectedTab(tabState) != ShellTab.MUSIC) {
        setPackSwapPending(pendingState, true)
        return
    }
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
    // Progress is always recorded first. The tick logic follows.
    activity.noteListenProgress(position, playing)
    // Ticks count only while playing with a finite, non-negative position. Anything else resets
    // the baseline to -1.0.
    if (playing && !position.isNaN() && !position.isInfinite() && !(position < 0.0)) {
        // Example: with no baseline, position 3.0 sets the baseline and 10.0 does nothing. 18.2 is
        // 15.2 ahead, so it ticks for the target and the baseline moves to 18.2.
        if (lastListenTickPosition(lastTickState) < 0.0) {
            setLastListenTickPosition(lastTickState, position)
        } else {
            if (position - lastListenTickPosition(lastTickState) >= 15.0) {
                setLastListenTickPosition(lastTickState, position)
                val target = listenTargetState.value
                if (target != null) {
                    achievements.noteListenTick(target.first, target.second)
                }
            }
            // A backward seek moves the baseline down, so the next tick needs 15 more from the new
            // spot.
            if (position < lastListenTickPosition(lastTickState)) {
                setLastListenTickPosition(lastTickState, position)
            }
        }
    } else {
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
    openedBookState: MutableState<BookRef?>,
    planActiveState: MutableState<Boolean>,
    listenBookState: MutableState<BookRef?>,
    chapterState: MutableState<Int>,
    listenChapterState: MutableIntState,
    planIndexState: MutableIntState,
    planChaptersState: MutableState<List<PlanPointer>>,
    planListenState: MutableState<Boolean>,
    loadedChapterState: MutableState<Pair<String, Int>?>,
    audioJobState: MutableState<Job?>,
    locale: AppLocale,
    scope: CoroutineScope,
    translationState: MutableState<ScriptureTranslation>,
    audioEndedState: MutableState<Boolean>,
    verseOverrideState: MutableState<Int?>,
    highlightState: MutableState<String?>,
    searchQueryState: MutableState<String?>,
) {
    // Both branches read book and chapter from the same source: the open reader if there is one,
    // else the listen-only position.
    val opened = openedBook(openedBookState)
    if (planReadingActive(planActiveState)) {
        // The open book wins over the listen-only book; the chapter below is taken from the same
        // source so that book and chapter always match.
        val book = opened ?: readerBook(listenBookState)
        if (book != null) {
            val chapter = if (opened != null) {
                openedChapter(chapterState)
            } else {
                listenChapter(listenChapterState)
            }
            // Marks the plan chapter read and credits the achievement. The rate prompt is
            // considered only while achievements report the app in the foreground.
            planStore.markChapterRead(book.id, chapter)
            achievements.noteChapterRead(book.id, chapter)
            if (achievements.foreground) {
                RatePrompt.maybeAsk(context, achievements.chaptersReadCount)
            }
        }
        // Past the last queue entry the plan session ends and nothing more loads.
        val nextIndex = planChapterIndex(planIndexState) + 1
        if (nextIndex < planChapters(planChaptersState).size) {
            setPlanChapterIndex(planIndexState, nextIndex)
            // The listen path is taken only in listen mode when no book is open; every other
            // case opens the chapter through openPlanChapter.
            if (planListenMode(planListenState) && opened == null) {
                // Positional mapping: the top-level listenPlanChapter gets the open book as
                // currentBook, the listen-only book as planBook, and chapterFinished as planBusy.
                listenPlanChapter(
                    openedBookState, listenBookState, chapterState, listenChapterState,
                    loadedChapterState, audioJobState, locale, context, player, scope,
                    translationState, audioEndedState, planChapters(planChaptersState)[nextIndex], true,
                )
            } else {
                // The top-level openPlanChapter gets focus verse and keyword as verseOverride and
                // highlight, and chapterFinished as planBusy. It sets both the listen-only and the
                // reader positions to the chapter.
                openPlanChapter(
                    verseOverrideState, highlightState, audioEndedState, listenBookState, listenChapterState,
                    chapterState, searchQueryState, openedBookState, loadedChapterState, audioJobState,
                    locale, context, player, scope, translationState,
                    planChapters(planChaptersState)[nextIndex], true,
                )
            }
        } else {
            setPlanReadingActive(planActiveState, false)
        }
    } else {
        val book = opened ?: readerBook(listenBookState)
        val chapter = if (opened != null) {
            openedChapter(chapterState)
        } else {
            listenChapter(listenChapterState)
        }
        if (book != null) {
            // Example: chapter 3 of 5 goes to 4. Chapter 5 of 5 stops with 0 unless the loop mode
            // is BOOK, which restarts at chapter 1.
            val next = when {
                chapter < book.chapterCount -> chapter + 1
                player.loopMode != LoopMode.BOOK -> 0
                else -> 1
            }
            // Equal when the loop restarts at chapter 1 while chapter 1 is playing, as in a
            // one-chapter book. That case replays from the start instead of reloading.
            if (next == chapter) {
                player.seekTo(0.0)
                player.resume()
            } else if (next > 0) {
                setAudioEnded(audioEndedState, false)
                // The next chapter goes to whichever state supplied the current one, keeping the
                // open and listen-only positions separate.
                if (opened != null) {
                    setOpenedChapter(chapterState, next)
                } else {
                    setListenChapter(listenChapterState, next)
                }
                // Loads the next chapter with autoplay, which also prefetches the one after it.
                loadChapterAudioNow(
                    loadedChapterState, audioJobState, locale, context, player, scope,
                    translationState, book, next, autoPlay = true,
                )
            }
        }
    }
}

/** Saves the music player's resume position whenever the app is paused. */
internal fun DisposableEffectScope.musicResumeEffect(
    lifecycle: Lifecycle,
    player: MusicPlayer,
): DisposableEffectResult {
    // Only ON_PAUSE triggers a save. Dispose removes the observer.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_PAUSE) {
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
internal fun onAppLocaleSelected(
    fallbackLocale: AppLocale,
    context: Context,
    translationPrefs: TranslationPrefs,
    homeVerse: HomeVerseController,
    localeState: MutableState<AppLocale?>,
    translationState: MutableState<ScriptureTranslation>,
    secondaryTranslationState: MutableState<ScriptureTranslation?>,
    selected: AppLocale?,
) {
    // A null pick makes the fallback locale current but stores null, so the app keeps following
    // the system locale.
    val locale = selected ?: fallbackLocale
    AppLocale.current = locale
    setAppLocale(localeState, selected)
    AppLocalePrefs.write(context, selected)
    // The translation switches to the locale's primary one when find returns it.
    val translationId = AppLocale.primaryTranslationId(locale)
    val translation = ScriptureTranslation.find(translationId)
    if (translation != null) {
        setCurrentTranslation(translationState, translation)
    }
    // The secondary is always cleared, and the pair is saved with whatever primary is now in
    // state.
    setSecondaryTranslation(secondaryTranslationState, null)
    translationPrefs.save(currentTranslation(translationState), null)
    // The home verse follows the translation in state, kept when find returned null above.
    homeVerse.setSource(currentTranslation(translationState))
}

private fun bookDisplayName(
    nameVersionState: MutableState<Int>, context: Context, locale: AppLocale,
    translationState: MutableState<ScriptureTranslation>, book: BookRef,
): String {
    nameVersion(nameVersionState) // read only for its state dependency
    return BibleCatalog.bookName(context, currentTranslation(translationState).id, book, locale, nameVersionState.value)
}

/**
 * component1 is the state's value and component2 its setter, as in Compose destructuring. Invoking
 * the setter writes the state.
 */
private fun selectedVerse(state: MutableState<Int?>): Int? = state.component1()
private fun setSelectedVerse(state: MutableState<Int?>, value: Int?) { state.component2().invoke(value) }
private fun isSearchOpen(state: MutableState<Boolean>): Boolean = state.component1()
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
private fun openedBook(state: MutableState<BookRef?>): BookRef? = state.component1()
private fun planBook(state: MutableState<BookRef?>): BookRef? = state.component1()
private fun setPlanBook(state: MutableState<BookRef?>, value: BookRef?) { state.component2().invoke(value) }
private fun currentChapter(state: MutableState<Int>): Int = state.component1()
private fun setCurrentChapter(state: MutableState<Int>, value: Int) { state.component2().invoke(value) }
private fun nameVersion(state: MutableState<Int>): Int = state.component1()
private fun chapterIndex(state: MutableIntState): Int = state.intValue
private fun setChapterIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun dayOffset(state: MutableIntState): Int = state.intValue
private fun planIndex(state: MutableIntState): Int = state.intValue
private fun setPlanIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun readPlanIndex(state: MutableIntState): Int = state.intValue
private fun setPlayingIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun isPlanOver(state: MutableState<Boolean>): Boolean = state.component1()
private fun setFromPlan(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun setPlanBusy(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun setPlanMode(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun setPlanPlaying(state: MutableState<Boolean>, value: Boolean) { state.component2().invoke(value) }
private fun setHighlightText(state: MutableState<String?>, value: String?) { state.component2().invoke(value) }
private fun setVerseOverride(state: MutableState<Int?>, value: Int?) { state.component2().invoke(value) }
private fun setPlanDate(state: MutableState<LocalDate>, value: LocalDate) { state.component2().invoke(value) }
private fun setAppLocale(state: MutableState<AppLocale?>, value: AppLocale?) { state.component2().invoke(value) }
private fun setSecondaryTranslation(state: MutableState<ScriptureTranslation?>, value: ScriptureTranslation?) { state.component2().invoke(value) }

// Jump the audio to a plan chapter. If the reader already shows that chapter, only its
// audio is loaded; otherwise the plan reader is moved to that chapter first.
private fun listenPlanChapter(
    currentBook: MutableState<BookRef?>, planBook: MutableState<BookRef?>,
    currentChapter: MutableState<Int>, chapterIndex: MutableIntState,
    loadedChapter: MutableState<Pair<String, Int>?>, audioJob: MutableState<Job?>,
    locale: AppLocale, context: Context, player: ChapterAudioPlayer,
    scope: CoroutineScope, translationState: MutableState<ScriptureTranslation>,
    planBusy: MutableState<Boolean>,
    pointer: PlanPointer,
    autoPlay: Boolean,
) {
    // Returns without changes for an unknown book id.
    val book = BibleCatalog.book(pointer.bookId) ?: return
    val readBook = selectedBook(currentBook) ?: planBook(planBook)
    // The read position comes from the open book if one is set, else from the listen-only pair, so
    // book and chapter always come from the same source.
    val readChapter = if (selectedBook(currentBook) != null) currentChapter(currentChapter) else chapterIndex(chapterIndex)
    // Already at that chapter: only the audio loads, and planBusy is left as it is.
    if (readBook?.id == book.id && readChapter == pointer.chapter) {
        loadChapterAudioNow(
            loadedChapter, audioJob, locale, context, player, scope, translationState,
            book, pointer.chapter, autoPlay = autoPlay,
        )
        return
    }
    // Otherwise planBusy is cleared and the listen-only position moves to the pointer before
    // loading.
    setPlanBusy(planBusy, false)
    setPlanBook(planBook, book)
    setChapterIndex(chapterIndex, pointer.chapter)
    loadChapterAudioNow(
        loadedChapter, audioJob, locale, context, player, scope, translationState,
        book, pointer.chapter, autoPlay = autoPlay,
    )
}

// Loads a book/chapter's audio into the player without opening the reader. A resolver
// URL is resolved on the IO dispatcher before the player gets the stream.
internal fun loadChapterAudioNow(
    loadedChapter: MutableState<Pair<String, Int>?>,
    audioJob: MutableState<Job?>,
    locale: AppLocale,
    context: Context,
    player: ChapterAudioPlayer,
    scope: CoroutineScope,
    translationState: MutableState<ScriptureTranslation>,
    book: BookRef?,
    chapter: Int,
    translation: ScriptureTranslation = currentTranslation(translationState),
    autoPlay: Boolean,
) {
    // Set first, even when book is null. In that case the target is cleared before the function
    // returns.
    loadedChapter.value = book?.let { it.id to chapter }
    // Cancels the previous resolver job, so an earlier, slower load cannot deliver into the player
    // after this one.
    audioJob.value?.cancel(); audioJob.value = null
    val b = book ?: return
    // With no audio source it returns, and the player keeps whatever it had.
    val raw = ChapterAudioSource.resolve(translation.id, b.id, b.number, b.nameEn, chapter) ?: return
    val readLocale = ReadDisplayLocale.resolve(locale, translation.language)
    val chromeLocale = ReadDisplayLocale.chrome(locale, translation.language)
    val bookName = BibleCatalog.bookName(context, translation.id, b, readLocale, 0)
    // Example: translation "abc", book "jhn" and chapter 3 give the id "abc.jhn.3".
    val id = "${translation.id}.${b.id}.$chapter"
    val title = ReadChrome.chapterTitle(bookName, chapter, chromeLocale)
    // A resolver URL is resolved on IO in the given scope. beginResolving shows the title first,
    // then the resolved URL loads, or failResolving is called with the id. A direct URL loads at
    // once.
    if (ChapterAudioSource.isResolverUrl(raw)) {
        player.beginResolving(id, title, autoPlay = autoPlay)
        audioJob.value = scope.launch {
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
        // A next chapter with no source returns here and ends the function. A resolver URL is
        // resolved on IO before its head is prefetched.
        val nextRaw = ChapterAudioSource.resolve(translation.id, b.id, b.number, b.nameEn, next) ?: return
        val nextId = "${translation.id}.${b.id}.$next"
        if (ChapterAudioSource.isResolverUrl(nextRaw)) {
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
    // Example: offset -1 marks yesterday's ISO date as listened and moves the plan date to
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
    locale: AppLocale, context: Context, player: ChapterAudioPlayer, scope: CoroutineScope,
    translationState: MutableState<ScriptureTranslation>, pointer: PlanPointer,
    autoPlay: Boolean,
) {
    // Clears focus verse and keyword, planBusy and the search query, puts both planBook and the
    // reader on the chapter, then loads its audio.
    val book = BibleCatalog.book(pointer.bookId) ?: return
    setVerseOverride(verseOverride, null); setHighlightText(highlight, null)
    setPlanBusy(planBusy, false)
    setPlanBook(planBook, book); setChapterIndex(chapterIndex, pointer.chapter)
    setCurrentChapter(currentChapter, pointer.chapter)
    setSearchQuery(searchQuery, null)
    setSelectedBook(selectedBook, book)
    loadChapterAudioNow(loadedChapter, audioJob, locale, context, player, scope, translationState, book, pointer.chapter, autoPlay = autoPlay)
}

internal fun planNext(
    selectDownloads: () -> Unit, todayList: List<PlanPointer>,
    fromPlan: MutableState<Boolean>, planIndex: MutableIntState,
) {
    // When the flag is set, the passed action runs instead of the step.
    if (isPlanOver(fromPlan)) return selectDownloads()
    // Clamped to the list. With 3 entries, index 2 stays 2. With an empty list the upper bound is
    // 0, because coerceIn throws when the maximum is below the minimum.
    setPlanIndex(planIndex, (planIndex(planIndex) + 1).coerceIn(0, (todayList.size - 1).coerceAtLeast(0)))
}

internal fun planPrev(
    selectDownloads: () -> Unit, todayList: List<PlanPointer>,
    fromPlan: MutableState<Boolean>, planIndex: MutableIntState,
) {
    if (isPlanOver(fromPlan)) return selectDownloads()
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
    // An index outside the list or an unknown book returns without changes.
    val pointer = todayList.getOrNull(index) ?: return
    val book = BibleCatalog.book(pointer.bookId) ?: return
    setFromPlan(fromPlanState, true); setPlanPlaying(playing, false)
    setVerseOverride(verseOverride, null); setHighlightText(highlight, null)
    // planMode and planBook are cleared unless this is the plan's own reading at readPlanIndex.
    if (!fromPlan || index != readPlanIndex(readPlanIndex)) {
        setPlanMode(planMode, false); setPlanBook(planBook, null)
    }
    // Opens the reader on the Read tab at this chapter, with focus and search query cleared.
    setCurrentChapter(currentChapter, todayList[index].chapter)
    setSearchQuery(searchQuery, null)
    setSelectedBook(selectedBook, book)
    setSelectedTab(tab, ShellTab.READ)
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
    locale: AppLocale, context: Context, player: ChapterAudioPlayer,
    scope: CoroutineScope, translationState: MutableState<ScriptureTranslation>,
    planBusy: MutableState<Boolean>,
    index: Int,
) {
    // An out-of-range index does nothing, so the day is not marked.
    if (index !in todayList.indices) return
    markPlanListened(readPlanStore, dayOffset, planDate)
    setPlanPlaying(planPlaying, true)
    // A session that is not yet from the plan takes today's list as its queue and sets the mode
    // flag. RootScreen passes planQueueState and planListenModeState here.
    if (!fromPlan) {
        setPlanChapters(planList, todayList); setPlanMode(planMode, true)
    }
    setPlayingIndex(playingIndex, index)
    setPlanIndex(planIndex, index)
    // Both index states point at the entry before it plays with autoplay.
    listenPlanChapter(
        currentBook, planBook, currentChapter, chapterIndex, loadedChapter,
        audioJob, locale, context, player, scope, translationState, planBusy, todayList[index], autoPlay = true,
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
    locale: AppLocale, context: Context, scope: CoroutineScope,
    translationState: MutableState<ScriptureTranslation>, planBusy: MutableState<Boolean>,
) {
    // Pause, resume the loaded plan chapter, or start playing the plan at index.
    if (player.isPlaying) { player.pause(); return }
    // A session already on the queued chapter resumes where it paused and marks the day again.
    if (fromPlan && currentRef != null) { markPlanListened(readPlanStore, dayOffset, planDate); player.resume(); return }
    planPlay(todayList, fromPlan, readPlanStore, dayOffset, planDate, planPlaying, planList, planMode, playingIndex, planIndex, currentBook, planBook, currentChapter, chapterIndex, loadedChapter, audioJob, locale, context, player, scope, translationState, planBusy, index)
}

internal fun copyText(context: Context, text: String) {
    // The cast relies on CLIPBOARD_SERVICE returning a ClipboardManager.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("verse", text))
}

private fun hostActivity(context: Context): Activity? {
    // Walks the ContextWrapper chain, since Compose's context may wrap the Activity. Returns null
    // if no Activity is found.
    var c = context
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}

// Applies the chosen sleep timer (in minutes, 0 = off) to every player.
internal fun setSleepTimerOnAllPlayers(
    player: ChapterAudioPlayer, musicPlayer: MusicPlayer, voice: HomeVerseController, ambientPlayer: AmbientPlayer,
    devotional: DevotionalPlayer, sleepMinutes: MutableIntState, minutes: Int,
) {
    // The minutes are stored first. A value of 0 or below passes null to each player.
    setIntState(sleepMinutes, minutes)
    val ms = if (minutes > 0) minutes else null
    player.setSleepTimer(ms)
    musicPlayer.setSleepTimer(ms)
    voice.setSleepTimer(ms)
    ambientPlayer.setSleepTimer(ms)
    devotional.setSleepTimer(ms)
}

private fun setPrimaryTranslation(
    state: MutableState<ScriptureTranslation>,
    translation: ScriptureTranslation,
) {
    state.value = translation
}

// Wires the players together so chapter audio, music, the verse voice, the devotional and
// the ambient sound don't play over each other.
private fun wirePlayerHooks(
    player: ChapterAudioPlayer, musicPlayer: MusicPlayer, voice: HomeVerseController, devotional: DevotionalPlayer,
    ambientPlayer: AmbientPlayer, nextChapter: State<*>, chapterEnd: State<*>, prefs: SharedPreferences, planTab: State<*>,
    planPlaying: MutableState<Boolean>, planPointers: MutableState<List<PlanPointer>>, planQueueIndex: MutableIntState,
    devotionalDate: MutableState<LocalDate?>, listenTarget: MutableState<*>, job: CompletableJob, effect: DisposableEffectScope,
): DisposableEffectResult {
    // Chapter audio's hooks: before play, on stop, on skip-next and on finish.
    player.onWillPlay = { onChapterAudioWillPlay(devotional, musicPlayer, voice) }
    player.onStopped = { onChapterAudioStopped(musicPlayer) }
    player.onSkipNext = { onChapterAudioSkipNext(nextChapter) }
    // The finish hook runs the devotional handoff around the chapter-end callback.
    player.onFinished = {
        onChapterAudioFinished(
            prefs, planTab, chapterEnd, devotional, planPlaying, planPointers, planQueueIndex, devotionalDate,
        )
    }
    // Music, verse voice, devotional and ambient each get a before-play hook that decides which of
    // the others pause, stop or duck.
    musicPlayer.onWillPlay = { onMusicWillPlay(devotional, musicPlayer, player, voice, ambientPlayer) }
    voice.player.onWillPlay = { onVerseVoiceWillPlay(player, devotional, musicPlayer, ambientPlayer) }
    devotional.onWillPlay = { onDevotionalWillPlay(player, voice, musicPlayer) }
    devotional.onStopped = { onDevotionalStopped(musicPlayer, player) }
    ambientPlayer.onWillPlay = { onAmbientWillPlay(voice, player, devotional, musicPlayer) }
    // Called only after every hook is set, so any playback it restores goes through them.
    musicPlayer.restorePlaybackIfNeeded()
    // Dispose cancels the audio scope's job and clears every hook set above.
    return effect.onDispose {
        job.cancel()
        player.onWillPlay = null
        player.onStopped = null
        player.onSkipNext = null
        player.onFinished = null
        musicPlayer.onWillPlay = null
        voice.player.onWillPlay = null
        devotional.onWillPlay = null
        devotional.onStopped = null
        ambientPlayer.onWillPlay = null
    }
}

internal fun onChapterAudioWillPlay(devotional: DevotionalPlayer, musicPlayer: MusicPlayer, voice: HomeVerseController): Unit {
    // The devotional stops, music ducks instead of pausing, and the verse voice stops.
    devotional.stop()
    musicPlayer.setDucked(true)
    voice.stopVoice()
}

internal fun onChapterAudioStopped(musicPlayer: MusicPlayer): Unit {
    musicPlayer.setDucked(false)
}

/**
 * The State holds RootScreen's latest next-chapter lambda, which is why the cast holds.
 */
private fun onChapterAudioSkipNext(nextChapter: State<*>): Unit {
    (nextChapter.value as () -> Unit).invoke()
}

// Chapter audio finished: advance, then play today's devotional if the plan handoff allows it.
internal fun onChapterAudioFinished(prefs: SharedPreferences, planTab: State<*>, chapterEnd: State<*>, devotional: DevotionalPlayer, planPlaying: MutableState<Boolean>, planPointers: MutableState<List<PlanPointer>>, planQueueIndex: MutableIntState, devotionalDate: MutableState<LocalDate?>): Unit {
    // This is decided before chapterEnd runs, so it sees the plan state as it was when the
    // chapter ended. Both dates are compared in ISO text form, and "after-reading" counts as on
    // when it was never saved.
    val play = PlanDevotionalHandoff.shouldPlay(
        true,
        planReadingActive(planPlaying),
        planChapters(planPointers).size,
        planChapterIndex(planQueueIndex),
        selectedDate(devotionalDate)?.toString(),
        LocalDate.now().toString(),
        prefs.getBoolean("after-reading", true),
        planTab.value as Boolean?,
    )
    (chapterEnd.value as () -> Unit).invoke()
    if (play) {
        // Plays only when today's entry exists and has audio. The label joins its date label and
        // title.
        val todays = SolidJoys.day(LocalDate.now())
        if (todays?.audio != null) devotional.play(todays.md, todays.audio, "${todays.dateLabel} ${todays.title}")
    }
}

internal fun onMusicWillPlay(devotional: DevotionalPlayer, musicPlayer: MusicPlayer, player: ChapterAudioPlayer, voice: HomeVerseController, ambientPlayer: AmbientPlayer): Unit {
    // The devotional pauses, music ducks only while chapter audio plays, and ambient stops only
    // when the verse voice and ambient are both on.
    devotional.pause()
    musicPlayer.setDucked(player.isPlaying)
    if (voice.voiceOn && ambientPlayer.isOn) ambientPlayer.stop()
}

internal fun onVerseVoiceWillPlay(player: ChapterAudioPlayer, devotional: DevotionalPlayer, musicPlayer: MusicPlayer, ambientPlayer: AmbientPlayer): Unit {
    // Chapter audio pauses, the devotional stops, and ambient stops only when music is also
    // playing.
    player.pause()
    devotional.stop()
    if (musicPlayer.isPlaying && ambientPlayer.isOn) ambientPlayer.stop()
}

internal fun onDevotionalWillPlay(player: ChapterAudioPlayer, voice: HomeVerseController, musicPlayer: MusicPlayer): Unit {
    // The devotional takes over: chapter audio and music pause, and the verse voice stops.
    player.pause()
    voice.stopVoice()
    musicPlayer.pause()
}

internal fun onDevotionalStopped(musicPlayer: MusicPlayer, player: ChapterAudioPlayer): Unit {
    // Music ducking follows whether chapter audio is still playing.
    musicPlayer.setDucked(player.isPlaying)
}

internal fun onAmbientWillPlay(voice: HomeVerseController, player: ChapterAudioPlayer, devotional: DevotionalPlayer, musicPlayer: MusicPlayer): Unit {
    // Music pauses when ambient starts while any voice is playing. Otherwise music keeps going.
    if (voice.voiceOn || player.isPlaying || devotional.isPlaying) {
        if (musicPlayer.isPlaying) musicPlayer.pause()
    }
}

private fun chapterData(state: State<*>): ChapterData? {
    // Casts the produced value. Null passes through.
    return state.value as ChapterData?
}

private fun verseXrefs(xrefs: State<*>): VerseXrefs? {
    return xrefs.value as VerseXrefs?
}

private fun isOnboardingShown(onboarding: MutableState<Boolean>): Boolean {
    return onboarding.value
}

// Back press: closes the topmost open overlay, otherwise steps back through the tabs.
private fun onBackPress(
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
    // Each press closes one thing, in this order, so the topmost overlay goes first.
    if (verseSharePayload(sharePayload) != null) setVerseSharePayload(sharePayload, null)
    else if (isStageOpen(stageOpen)) { setStageOpen(stageOpen, false); setPrayerOpen(prayerOpen, false) }
    else if (isPanelOpen(panelOpen)) setPanelOpen(panelOpen, false)
    else if (isChatOpen(chatOpen)) setChatOpen(chatOpen, false)
    else if (selectedVerses(selectedVerses).isNotEmpty()) setSelectedVerses(selectedVerses, emptySet())
    else if (isAccountsMenuOpen(accountsMenu)) setAccountsMenuOpen(accountsMenu, false)
    else if (authPanel(authPanel) != null) setAuthPanel(authPanel, null)
    else if (isTermsShown(showTerms)) setTermsShown(showTerms, false)
    else if (dailyBanner(dailyBanner) != null) setDailyBanner(dailyBanner, null)
    else if (isOnboardingShown(onboarding)) setBooleanState(onboarding, false)
    else if (loadedVerse(sharedVerse) != null) setLoadedVerse(sharedVerse, null)
    else if (searchOpen(searchOpen)) setSearchOpen(searchOpen, false)
    else if (isHomePopupOpen(homePopup)) setHomePopupOpen(homePopup, false)
    else if (isCoverOpen(coverOpen)) setCoverOpen(coverOpen, false)
    else if (selectedArticle(article) != null) setSelectedArticle(article, null)
    // MAP returns to the reader when a chapter is open, otherwise to Home.
    else if (selectedTab(tab) == ShellTab.MAP) setSelectedTab(tab, if (readerBook(readerBook) != null) ShellTab.READ else ShellTab.HOME)
    else if (selectedTab(tab) == ShellTab.MUSIC) setSelectedTab(tab, ShellTab.HOME)
    else if (pickerBook(pickerBook) != null) setPickerBook(pickerBook, null)
    // Closing the reader goes back to where it was opened from.
    else if (readerBook(readerBook) != null) {
        setPendingReference(bookMap, null)
        setReaderBook(readerBook, null)
        // Opened from the map: back returns to Home.
        if (isReaderFromMap(readerFromMap)) {
            setReaderFromMap(readerFromMap, false)
            setSelectedTab(tab, ShellTab.HOME)
        } else {
            if (isReaderFromPlan(readerFromPlan)) {
                setReaderFromPlan(readerFromPlan, false)
                setAddPlanOpen(addPlanOpen, true)
                setSelectedTab(tab, ShellTab.PLAN)
                // Opened from the plan: the add-plan page reopens on Plan, and the plan book is
                // cleared only when no plan reading is active.
                if (!planReadingActive(planPlaying)) updatePlanBook(planBook, null)
            } else {
                // Opened any other way: audio pauses and the plan reading ends.
                player.pause()
                setPlanReadingActive(planPlaying, false)
                updatePlanBook(planBook, null)
            }
            // A pending search comes back on top of the screen the reader closed to.
            searchResumeQuery(resumeQuery)?.let { term ->
                setSearchResumeQuery(resumeQuery, null)
                // The term is handed to searchPrefs before search reopens.
                searchPrefs.setResumeQuery(term)
                setSearchOpen(searchOpen, true)
            }
        }
    }
    // Plan tab: step back one page before leaving the tab.
    else if (selectedTab(tab) == ShellTab.PLAN) {
        val pg = planPage(planPage)
        // Example: on "detail" back goes to "plans". On "plans" or any other non-play page it goes
        // to "play", and on "play" it leaves for Home.
        if (pg != "play") setPlanPage(planPage, if (planPage(planPage) == "detail") "plans" else "play")
        else setSelectedTab(tab, ShellTab.HOME)
    } else setSelectedTab(tab, ShellTab.HOME)
}

private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun primaryTranslation(state: MutableState<ScriptureTranslation>): ScriptureTranslation {
    return state.value
}

private fun setCurrentTranslation(
    state: MutableState<ScriptureTranslation>,
    translation: ScriptureTranslation,
) {
    state.value = translation
}

private fun uiLocale(locale: MutableState<AppLocale>): AppLocale {
    return locale.value
}

private fun setUiLocale(appLocale: MutableState<AppLocale>, newValue: AppLocale) {
    appLocale.value = newValue
}

private fun historyReminders(historyReminders: MutableState<Int>): Int {
    return historyReminders.value
}

private fun setHistoryReminders(historyReminders: MutableState<Int>, value: Int) {
    historyReminders.value = value
}

private fun dailyBanner(dailyBanner: MutableState<Int?>): Int? = dailyBanner.value

private fun setDailyBanner(dailyBanner: MutableState<Int?>, value: Int?) {
    dailyBanner.value = value
}

private fun isTermsShown(showTerms: MutableState<Boolean>): Boolean = showTerms.value

private fun setTermsShown(showTerms: MutableState<Boolean>, value: Boolean) {
    showTerms.value = value
}

private fun pickerBook(pickerBook: MutableState<BookRef?>): BookRef? = pickerBook.value

private fun setPickerBook(pickerBook: MutableState<BookRef?>, value: BookRef?) {
    pickerBook.value = value
}

private fun setPickerOpen(pickerOpen: MutableState<Boolean>, value: Boolean) {
    pickerOpen.value = value
}

private fun authPanel(authPanel: MutableState<String?>): String? = authPanel.value

private fun setAuthPanel(authPanel: MutableState<String?>, value: String?) {
    authPanel.value = value
}

private fun isAccountsMenuOpen(accountsMenu: MutableState<Boolean>): Boolean = accountsMenu.value

private fun setAccountsMenuOpen(accountsMenu: MutableState<Boolean>, value: Boolean) {
    accountsMenu.value = value
}

private fun isChatOpen(chatOpen: MutableState<Boolean>): Boolean = chatOpen.value

private fun setChatOpen(chatOpen: MutableState<Boolean>, value: Boolean) {
    chatOpen.value = value
}

private fun selectedVerses(selectedVerses: MutableState<Set<Int>>): Set<Int> = selectedVerses.value

private fun setSelectedVerses(selectedVerses: MutableState<Set<Int>>, value: Set<Int>) {
    selectedVerses.value = value
}

private fun isStageOpen(stageOpen: MutableState<Boolean>): Boolean = stageOpen.value

private fun setStageOpen(stageOpen: MutableState<Boolean>, value: Boolean) {
    stageOpen.value = value
}

private fun setPrayerOpen(prayerOpen: MutableState<Boolean>, value: Boolean) {
    prayerOpen.value = value
}

private fun isCoverOpen(coverOpen: MutableState<Boolean>): Boolean = coverOpen.value

private fun setCoverOpen(coverOpen: MutableState<Boolean>, value: Boolean) {
    coverOpen.value = value
}

private fun isPanelOpen(panelOpen: MutableState<Boolean>): Boolean = panelOpen.value

private fun setPanelOpen(panelOpen: MutableState<Boolean>, value: Boolean) {
    panelOpen.value = value
}

private fun planPage(planPage: MutableState<String>): String = planPage.value

private fun setPlanPage(planPage: MutableState<String>, value: String) {
    planPage.value = value
}

private fun setAddPlanOpen(addPlanOpen: MutableState<Boolean>, value: Boolean) {
    addPlanOpen.value = value
}

private fun updatePlanBook(planBook: MutableState<BookRef?>, value: BookRef?) {
    planBook.value = value
}

private fun isReaderFromPlan(readerFromPlan: MutableState<Boolean>): Boolean = readerFromPlan.value

private fun setReaderFromPlan(readerFromPlan: MutableState<Boolean>, value: Boolean) {
    readerFromPlan.value = value
}

private fun isReaderFromMap(readerFromMap: MutableState<Boolean>): Boolean = readerFromMap.value

private fun setReaderFromMap(readerFromMap: MutableState<Boolean>, value: Boolean) {
    readerFromMap.value = value
}

private fun searchResumeQuery(resumeQuery: MutableState<String?>): String? = resumeQuery.value

private fun setSearchResumeQuery(resumeQuery: MutableState<String?>, value: String?) {
    resumeQuery.value = value
}

private fun isHomePopupOpen(homePopup: MutableState<Boolean>): Boolean = homePopup.value

private fun setHomePopupOpen(homePopup: MutableState<Boolean>, value: Boolean) {
    homePopup.value = value
}

internal fun hymnReturn(hymnReturn: MutableIntState): Int {
    return hymnReturn.intValue
}

// Opens the devotional page for the day that is currently playing.
private fun openPlayingDevotional(
    devotional: DevotionalPlayer, devotionalDate: MutableState<LocalDate?>, planPage: MutableState<String>,
) {
    // The date is taken from the playing key. With no key, only the page changes.
    devotional.currentKey?.let { setSelectedDate(devotionalDate, SolidJoys.dateForKey(it)) }
    setPlanPage(planPage, "devotional")
}

/**
 * Passes the chapter action through as planNext's fallback.
 */
private fun onPlanSkipNext(nextChapter: () -> Unit, planBooks: List<PlanPointer>, fromPlan: MutableState<Boolean>, planIndex: MutableIntState) {
    planNext(nextChapter, planBooks, fromPlan, planIndex)
}

private fun onPlanSkipPrev(prevChapter: () -> Unit, planBooks: List<PlanPointer>, fromPlan: MutableState<Boolean>, planIndex: MutableIntState) {
    planPrev(prevChapter, planBooks, fromPlan, planIndex)
}

private fun onPlanTogglePlay(
    player: ChapterAudioPlayer, fromPlan: Boolean, currentRef: BookRef, index: Int, store: ReadingPlanStore,
    dayOffset: MutableIntState, planDate: MutableState<LocalDate>, todayList: List<PlanPointer>,
    planPlaying: MutableState<Boolean>, planList: MutableState<List<PlanPointer>>, planMode: MutableState<Boolean>,
    playingIndex: MutableIntState, planIndex: MutableIntState, currentBook: MutableState<BookRef?>,
    planBook: MutableState<BookRef?>, currentChapter: MutableState<Int>, chapterIndex: MutableIntState,
    loadedChapter: MutableState<Pair<String, Int>?>, audioJob: MutableState<Job?>,
    appLocale: AppLocale, context: Context, scope: CoroutineScope,
    translation: MutableState<ScriptureTranslation>, planBusy: MutableState<Boolean>,
) {
    planTogglePlay(
        player, fromPlan, currentRef, index, store, dayOffset, planDate, todayList, planPlaying, planList,
        planMode, playingIndex, planIndex, currentBook, planBook, currentChapter, chapterIndex, loadedChapter, audioJob,
        appLocale, context, scope, translation, planBusy,
    )
}

private fun playbackProgress(progress: State<*>): Float {
    // Assumes the state holds a Number. Any numeric type converts to Float.
    return (progress.value as Number).toFloat()
}

// Re-tapping Read while a chapter is open (and neither search nor the cover is showing)
// reselects the open book instead of switching tabs.
private fun onTabSelected(
    tab: MutableState<ShellTab>, readerBook: MutableState<BookRef?>, searchOpen: MutableState<Boolean>,
    coverOpen: MutableState<Boolean>, pickerOpen: MutableState<Boolean>, pickerBook: MutableState<BookRef?>,
    nextTab: ShellTab,
) {
    if (nextTab == ShellTab.READ && selectedTab(tab) == ShellTab.READ && readerBook(readerBook) != null && !searchOpen(searchOpen) && !isCoverOpen(coverOpen)) {
        // The picker opens for the open book instead of switching tabs.
        setPickerOpen(pickerOpen, true)
        setPickerBook(pickerBook, readerBook(readerBook))
    } else setSelectedTab(tab, nextTab)
}

private fun onAddPlanShortcut(tab: MutableState<ShellTab>, addPlanOpen: MutableState<Boolean>) {
    // Opens Plan with the add-plan page shown.
    setSelectedTab(tab, ShellTab.PLAN)
    setAddPlanOpen(addPlanOpen, true)
}

private fun onLoginBack(authPanel: MutableState<String?>) {
    setAuthPanel(authPanel, null)
}

private fun onLoginSwitchToRegister(authPanel: MutableState<String?>) {
    setAuthPanel(authPanel, "register")
}

private fun onLoginDone(authPanel: MutableState<String?>) {
    setAuthPanel(authPanel, null)
}

private fun onRegisterBack(authPanel: MutableState<String?>) {
    setAuthPanel(authPanel, null)
}

private fun onRegisterSwitchToLogin(authPanel: MutableState<String?>) {
    setAuthPanel(authPanel, "login")
}

private fun onRegisterDone(authPanel: MutableState<String?>) {
    setAuthPanel(authPanel, null)
}

// Menu actions: each closes the accounts menu before doing its own work.
private fun onChangePasswordFromMenu(accountsMenu: MutableState<Boolean>, changePassword: MutableState<Boolean>) {
    setAccountsMenuOpen(accountsMenu, false)
    setBooleanState(changePassword, true)
}

private fun onLoginFromMenu(accountsMenu: MutableState<Boolean>, authPanel: MutableState<String?>) {
    setAccountsMenuOpen(accountsMenu, false)
    setAuthPanel(authPanel, "login")
}

private fun onRegisterFromMenu(accountsMenu: MutableState<Boolean>, authPanel: MutableState<String?>) {
    setAccountsMenuOpen(accountsMenu, false)
    setAuthPanel(authPanel, "register")
}

internal fun onSyncNowFromMenu(scope: CoroutineScope, accountsMenu: MutableState<Boolean>, syncEngine: MemberReadingSyncEngine, authStore: MemberAuthStore) {
    setAccountsMenuOpen(accountsMenu, false)
    // The sync runs on the given scope after the menu closes.
    scope.launch { syncEngine.syncNow(authStore) }
}

internal fun onContactSupportFromMenu(context: Context, accountsMenu: MutableState<Boolean>) {
    setAccountsMenuOpen(accountsMenu, false)
    openSupportMail(context)
}

private fun onOpenMusicFromMenu(accountsMenu: MutableState<Boolean>, tab: MutableState<ShellTab>) {
    setAccountsMenuOpen(accountsMenu, false)
    setSelectedTab(tab, ShellTab.MUSIC)
}

internal fun onReminderToggle(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    locale: AppLocale,
    reminderOn: MutableState<Boolean>,
    reminderError: MutableState<String?>
) {
    // Turning off applies false at the stored time and clears the switch.
    if (reminderOn.value) {
        ReadingReminder.apply(
            context,
            false,
            ReadingReminder.hour(context),
            ReadingReminder.minute(context)
        )
        reminderOn.value = false
    } else if (!ReadingReminder.canNotify(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On Android 13 and later without notification permission it asks, and the switch waits
        // for the launcher's result.
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        // Otherwise apply's result becomes the switch state, and a false result shows the denied
        // message.
        reminderOn.value = ReadingReminder.apply(
            context,
            true,
            ReadingReminder.hour(context),
            ReadingReminder.minute(context)
        )
        if (!reminderOn.value) reminderError.value =
            SiteCopy.t("native.reminderDenied", locale)
    }
}

private fun onOpenTimePicker(
    settingsOpen: MutableState<Boolean>,
    timePickerOpen: MutableState<Boolean>
) {
    settingsOpen.value = false
    timePickerOpen.value = true
}

internal fun onCheckForUpdates(
    context: Context,
    locale: AppLocale,
    scope: CoroutineScope,
    updateChecking: MutableState<Boolean>,
    updateResult: MutableState<String?>,
    updateStatus: MutableState<String?>,
    updateProgress: MutableIntState,
    updateAvailable: MutableState<String?>
) {
    // While a check is running, further taps do nothing until the flag is cleared.
    if (updateChecking.value) return

    val current = appVersionLabel(context)
    updateChecking.value = true
    // The status shows the current version and the checking text, joined by a middle dot.
    updateStatus.value = "$current \u00b7 ${SiteCopy.t("native.updateChecking", locale)}"
    scope.launch {
        // runUpdateCheck gets a fresh showMenu state on each call, not one shared with the screen.
        runUpdateCheck(
            context,
            current,
            appLocale = locale,
            checkingUpdates = updateChecking,
            showMenu = mutableStateOf(true),
            updateStatusDetail = updateStatus,
            reloadToken = updateProgress,
            toast = updateResult
        )
    }
}

private fun onOpenSyncPanel(
    settingsOpen: MutableState<Boolean>,
    syncOpen: MutableState<Boolean>
) {
    settingsOpen.value = false
    syncOpen.value = true
}

private fun onCloseSettings(settingsOpen: MutableState<Boolean>) {
    settingsOpen.value = false
}

private fun onSearchSubmit(
    searchQuery: MutableState<String?>,
    searchOpen: MutableState<Boolean>,
    query: String
) {
    // The query is stored before search closes.
    searchQuery.value = query
    searchOpen.value = false
}

private fun onOpenSearch(searchOpen: MutableState<Boolean>) {
    searchOpen.value = true
}

private fun onCloseSearch(
    highlightOpen: MutableState<Boolean>,
    searchOpen: MutableState<Boolean>
) {
    highlightOpen.value = false
    searchOpen.value = false
}

internal fun onReminderTimeSet(
    context: Context,
    locale: AppLocale,
    timePickerOpen: MutableState<Boolean>,
    reminderOn: MutableState<Boolean>,
    reminderLabel: MutableState<String>,
    reminderError: MutableState<String?>,
    hour: Int,
    minute: Int
) {
    // The picker closes first. apply turns the reminder on at the new time and its result sets the
    // switch, then the label is read again.
    timePickerOpen.value = false
    reminderOn.value = ReadingReminder.apply(
        context,
        true,
        hour,
        minute
    )
    reminderLabel.value = ReadingReminder.timeLabel(context)
    if (!reminderOn.value) reminderError.value =
        SiteCopy.t("native.reminderDenied", locale)
}

private fun onCancelTimePicker(timePickerOpen: MutableState<Boolean>) {
    timePickerOpen.value = false
}

private fun onSyncNow(
    scope: CoroutineScope,
    syncOpen: MutableState<Boolean>,
    store: MemberAuthStore,
    engine: MemberReadingSyncEngine,
    locale: AppLocale,
    syncStatus: MutableState<String?>
) {
    syncOpen.value = false
    // Runs the sync on the scope after the panel closes.
    scope.launch { syncMembers(store, engine, locale, syncStatus) }
}

// Syncs the member's reading now and reports the resulting sync detail.
private suspend fun syncMembers(
    store: MemberAuthStore,
    engine: MemberReadingSyncEngine,
    locale: AppLocale,
    syncStatus: MutableState<String?>
) {
    // The status text is read after syncNow returns, so it reflects this sync.
    engine.syncNow(store)
    syncStatus.value = syncDetailText(engine, locale)
}

private fun onCloseSync(syncOpen: MutableState<Boolean>) {
    syncOpen.value = false
}

internal fun onFinishOnboarding(
    context: Context,
    onboardingVisible: MutableState<Boolean>
) {
    // Records completion before hiding, so the welcome screen starts hidden on the next launch.
    OnboardingPrefs.complete(context)
    onboardingVisible.value = false
}

private fun onNavigateBook(
    ref: BookRef,
    verseMenuOpen: MutableState<Boolean>,
    pendingBook: MutableState<BookRef?>,
    compareOpen: MutableState<Boolean>,
    selectionMode: MutableState<Boolean>,
    pendingTriple: MutableState<Triple<BookRef, Int, Int>?>,
    targetVerse: MutableState<Int?>,
    pendingText: MutableState<String?>,
    pendingNote: MutableState<String?>,
    chapter: MutableState<Int>,
    book: MutableState<BookRef>,
    bookTarget: MutableState<BookRef?>,
    bookPickerOpen: MutableState<Boolean>,
    chapterNumber: Int
) {
    // Clears every pending menu, selection, target and note before moving to the chapter and
    // closing the book picker.
    verseMenuOpen.value = false
    pendingBook.value = null
    compareOpen.value = false
    selectionMode.value = false
    pendingTriple.value = null
    targetVerse.value = null
    pendingText.value = null
    pendingNote.value = null
    chapter.value = chapterNumber
    book.value = ref
    bookTarget.value = null
    bookPickerOpen.value = false
}

internal fun onNavigateBookFromPicker(
    verseMenuOpen: MutableState<Boolean>,
    pendingBook: MutableState<BookRef?>,
    compareOpen: MutableState<Boolean>,
    selectionMode: MutableState<Boolean>,
    pendingTriple: MutableState<Triple<BookRef, Int, Int>?>,
    targetVerse: MutableState<Int?>,
    pendingText: MutableState<String?>,
    pendingNote: MutableState<String?>,
    chapter: MutableState<Int>,
    book: MutableState<BookRef>,
    bookTarget: MutableState<BookRef?>,
    bookPickerOpen: MutableState<Boolean>,
    targetBook: BookRef,
    chapterNumber: Int
) {
    // Same reset as onNavigateBook, with the book taken from the picker.
    verseMenuOpen.value = false
    pendingBook.value = null
    compareOpen.value = false
    selectionMode.value = false
    pendingTriple.value = null
    targetVerse.value = null
    pendingText.value = null
    pendingNote.value = null
    chapter.value = chapterNumber
    book.value = targetBook
    bookTarget.value = null
    bookPickerOpen.value = false
}

private fun onClearBookTarget(
    bookTarget: MutableState<BookRef?>,
    bookPickerOpen: MutableState<Boolean>
) {
    bookTarget.value = null
    bookPickerOpen.value = false
}

internal fun onTranslationPicked(
    prefs: TranslationPrefs,
    translation: MutableState<ScriptureTranslation>,
    pendingTranslation: MutableState<ScriptureTranslation?>,
    picked: ScriptureTranslation
) {
    translation.value = picked
    // prefs.save stores the main and pending translations together, so changing one rewrites the
    // pair with the other's current value.
    prefs.save(picked, pendingTranslation.value)
}

internal fun onPendingTranslationPicked(
    prefs: TranslationPrefs,
    pendingTranslation: MutableState<ScriptureTranslation?>,
    translation: MutableState<ScriptureTranslation>,
    chosen: ScriptureTranslation?
) {
    // Saves the pair with the current main translation.
    pendingTranslation.value = chosen
    prefs.save(translation.value, chosen)
}

private fun onCloseTranslationMenu(translationMenuOpen: MutableState<Boolean>) {
    translationMenuOpen.value = false
}

private fun onDismissVerseSelection(selectedVerse: MutableState<LoadedVerse?>) {
    selectedVerse.value = null
}

internal fun onHighlightVerse(
    store: VerseHighlightStore,
    ref: BookRef,
    verse: LoadedVerse,
    translationState: MutableState<ScriptureTranslation>,
    chapterState: MutableState<Int>,
    selectedVerseState: MutableState<LoadedVerse?>,
    color: String?
) {
    // The color is stored as given, for this verse in the current translation and chapter. The
    // verse menu then closes.
    store.setColor(
        translationState.value.id,
        ref.id,
        chapterState.value,
        verse.number,
        color
    )
    selectedVerseState.value = null
}

internal fun onCopyVerse(
    context: Context,
    ref: BookRef,
    locale: AppLocale,
    verse: LoadedVerse,
    toastLocale: AppLocale,
    chapterState: MutableState<Int>,
    toastState: MutableState<String?>,
    selectedVerseState: MutableState<LoadedVerse?>
) {
    // Copies the reference and text in VerseShareText's clipboard format, then shows the copied
    // toast.
    copyText(
        context,
        VerseShareText.clipboard(
            ref.name(locale),
            chapterState.value,
            verse.number,
            verse.text
        )
    )
    toastState.value = SiteCopy.t("pages.read.verseCopied", toastLocale)
    selectedVerseState.value = null
}

private fun onToggleBookmark(
    store: VerseBookmarkStore,
    ref: BookRef,
    locale: AppLocale,
    verse: LoadedVerse,
    context: Context,
    toastLocale: AppLocale,
    chapterState: MutableState<Int>,
    translationState: MutableState<ScriptureTranslation>,
    toastState: MutableState<String?>,
    selectedVerseState: MutableState<LoadedVerse?>
) {
    // toggle returns true when the bookmark is now saved. Saving also copies the verse, and the
    // toast says saved or removed.
    val saved = store.toggle(
        translationState.value.id,
        ref.id,
        chapterState.value,
        verse.number
    )
    if (saved) {
        copyText(
            context,
            VerseShareText.clipboard(
                ref.name(locale),
                chapterState.value,
                verse.number,
                verse.text
            )
        )
    }
    toastState.value = SiteCopy.t(
        if (saved) "pages.read.verseBookmarkSaved" else "pages.read.verseBookmarkRemoved",
        toastLocale
    )
    selectedVerseState.value = null
}

internal fun onShareVerse(
    ref: BookRef,
    locale: AppLocale,
    verse: LoadedVerse,
    translationLocale: AppLocale,
    chapterState: MutableState<Int>,
    translationState: MutableState<ScriptureTranslation>,
    sharePayloadState: MutableState<VerseSharePayload?>,
    selectedVerseState: MutableState<LoadedVerse?>
) {
    // The payload holds the reference, the translation label and the trimmed verse text.
    sharePayloadState.value = VerseSharePayload(
        "${ref.name(locale)} ${chapterState.value}:${verse.number}",
        translationState.value.label(translationLocale),
        verse.text.trim()
    )
    selectedVerseState.value = null
}

private fun onSelectVerse(
    verse: LoadedVerse,
    selectedVersesState: MutableState<Set<Int>>,
    selectedVerseState: MutableState<LoadedVerse?>
) {
    // Starts multi-select with this verse and closes the single-verse menu.
    selectedVersesState.value = setOf(verse.number)
    selectedVerseState.value = null
}

private fun onDismissVerseActions(selectedVerseState: MutableState<LoadedVerse?>) {
    selectedVerseState.value = null
}

internal fun onCopyVerseFromMenu(
    locale: AppLocale,
    toastState: MutableState<String?>
) {
    toastState.value = SiteCopy.t("pages.read.verseCopied", locale)
}

private fun onClearSharePayload(sharePayloadState: MutableState<VerseSharePayload?>) {
    sharePayloadState.value = null
}

private fun onCopySelectedVerses(
    context: Context,
    bookName: (BookRef) -> String,
    ref: BookRef,
    locale: AppLocale,
    translationState: MutableState<ScriptureTranslation>,
    chapterState: MutableState<Int>,
    selectedVersesState: MutableState<Set<Int>>,
    toastLocale: AppLocale,
    toastState: MutableState<String?>
) {
    // Opens the translation's database. A null database and a failing load both give an empty
    // chapter.
    val current = ScriptureDatabase.open(context, translationState.value.id)
    val book = bookName(ref)
    // A chapter that fails to load is treated as empty.
    val versesToCopy = current?.runCatching { loadChapter(ref.id, chapterState.value) }
        ?.getOrDefault(emptyList())
        .orEmpty()

    // Selected verses missing from the chapter are dropped. With 7 and 3 selected in chapter 2,
    // the lines come out as 2:3 then 2:7, and the toast count is "2".
    val text = selectedVersesState.value.sorted()
        .mapNotNull { number ->
            val verse = versesToCopy.firstOrNull { it.number == number } ?: return@mapNotNull null
            "$book ${chapterState.value}:$number ${toastLocale.zh(verse.text)}"
        }
    // With nothing to copy, no toast shows. The selection is cleared either way.
    if (text.isNotEmpty()) {
        copyText(context, text.joinToString("\n"))
        val copied = text.size.toString()
        toastState.value = SiteCopy.f(
            "pages.read.verseSelectionCopied",
            mapOf("count" to copied),
            locale
        )
    }
    selectedVersesState.value = emptySet()
}

private fun onClearSelectedVerses(selectedVersesState: MutableState<Set<Int>>) {
    selectedVersesState.value = emptySet()
}

internal fun loadXrefText(
    context: Context,
    translationState: MutableState<ScriptureTranslation>,
    ref: XrefTarget
): String? {
    // Returns only the first verse of the range, and closes the database in finally even when
    // loading throws.
    val database = ScriptureDatabase.open(context, translationState.value.id)
    return try {
        database?.loadChapter(ref.bookId, ref.chapter)
            ?.firstOrNull { it.number == ref.verseStart }
            ?.text
    } finally {
        database?.close()
    }
}

internal fun onXrefClick(
    pendingVerseState: MutableState<Int?>,
    currentBook: BookRef,
    chapterState: MutableState<Int>,
    pendingTripleState: MutableState<Triple<BookRef, Int, Int>?>,
    pendingTextState: MutableState<String?>,
    targetVerseState: MutableState<Int?>,
    bookState: MutableState<BookRef>,
    ref: XrefTarget
) {
    // The pending verse is consumed even when the target book is unknown.
    val verse = pendingVerseState.value
    pendingVerseState.value = null
    // The return triple is recorded only when a verse was pending. The reader then moves to the
    // target book, chapter and verse.
    BibleCatalog.book(ref.bookId)?.let { target ->
        verse?.let {
            pendingTripleState.value = Triple(currentBook, chapterState.value, it)
        }
        pendingTextState.value = null
        targetVerseState.value = ref.verseStart
        chapterState.value = ref.chapter
        bookState.value = target
    }
}

private fun onClearPendingVerse(pendingVerseState: MutableState<Int?>) {
    pendingVerseState.value = null
}

private fun onCloseAbout(aboutOpen: MutableState<Boolean>) {
    aboutOpen.value = false
}

internal fun onVerseNumberChange(onChange: (Int) -> Unit, number: Int?) {
    // A null number is passed on as 0.
    onChange(number ?: 0)
}

private fun onCloseMenu(menuOpen: MutableState<Boolean>) {
    menuOpen.value = false
}

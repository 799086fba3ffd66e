package me.talvevia.native_

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.AppLocalePrefs
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.ChapterAudioSource
import me.talvevia.native_.data.ChapterLoader
import me.talvevia.native_.data.GoldenVerseAudioSource
import me.talvevia.native_.data.LoadedVerse
import me.talvevia.native_.data.MemberAuthRules
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.PlanPlay
import me.talvevia.native_.data.PlanPointer
import me.talvevia.native_.data.ReadDisplayLocale
import me.talvevia.native_.data.ReadSize
import me.talvevia.native_.data.ReadingActivityStore
import me.talvevia.native_.data.RnLegacyMigration
import me.talvevia.native_.data.SearchPrefs
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.SolidJoys
import me.talvevia.native_.data.TranslationDownloader
import me.talvevia.native_.data.TranslationPrefs
import me.talvevia.native_.data.VerseBookmarkStore
import me.talvevia.native_.data.VerseHighlightStore
import me.talvevia.native_.data.VerseXrefs
import me.talvevia.native_.data.name
import me.talvevia.native_.data.loadBookNames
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
import me.talvevia.native_.ui.VerseXrefSheet
import me.talvevia.native_.ui.WelcomeScreen
import me.talvevia.native_.ui.XPFloater
import me.talvevia.native_.ui.appVersionLabel
import me.talvevia.native_.ui.clickableNoRipple
import me.talvevia.native_.ui.shellTabBarBottomInset
import me.talvevia.native_.ui.syncDetailText

/**
 * The app shell: the tab content, the playback docks and tab bar, and the sheets
 * and overlays layered above them.
 */
@Composable
private fun RootScreen() {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    var tab by remember { mutableStateOf(ShellTab.HOME) }
    val saveableStateHolder = rememberSaveableStateHolder()
    var shellResetTick by remember { mutableIntStateOf(0) }
    var readSize by remember { mutableStateOf(ReadSize.DEFAULT) }
    val prefs = remember { TranslationPrefs(context) }
    val downloader = remember { TranslationDownloader(context) }
    var contentRevision by remember { mutableIntStateOf(0) }
    var wasBackgrounded by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // contentRevision is bumped only on an ON_START that follows an ON_STOP, so the first start
    // after composition does not trigger a reload. The bump restarts the chapter load, whose keys
    // include contentRevision.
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

    val stored = remember { prefs.read() }
    var translation by remember { mutableStateOf(stored.primary) }
    var showTranslations by remember { mutableStateOf(false) }
    var secondary by remember { mutableStateOf(stored.secondary) }
    val configuration = LocalConfiguration.current
    var appLocaleOverride by remember { mutableStateOf(AppLocalePrefs.read(context)) }
    // This is recomputed only when the configuration changes; a missing first locale falls back to
    // an empty language tag.
    val systemLocale = remember(configuration) {
        AppLocale.fromLanguageTag(configuration.locales[0]?.toLanguageTag() ?: "")
    }
    val appLocale = appLocaleOverride ?: systemLocale
    // This global is reassigned on every recomposition, so it always tracks the override when one
    // is set, else the system locale.
    AppLocale.current = appLocale
    // Prose follows the translation's language; chrome may differ from it.
    val readLocale = ReadDisplayLocale.resolve(appLocale, translation.language)
    val chromeLocale = ReadDisplayLocale.chrome(appLocale, translation.language)
    var bookNamesRevision by remember { mutableStateOf(0) }
    // The revision is bumped only when the load reports a change, which avoids recomposing for an
    // unchanged name set.
    LaunchedEffect(translation.id) {
        val updated = withContext(Dispatchers.IO) { BibleCatalog.loadBookNames(context, translation) }
        if (updated) {
            bookNamesRevision++
        }
    }
    // bookNamesRevision is passed on every call, so lookups made after the IO load finishes see
    // the updated names.
    val bookName: (BookRef) -> String = { book ->
        BibleCatalog.bookName(context, translation.id, book, readLocale, bookNamesRevision)
    }

    var xrefVerse by remember { mutableStateOf<Int?>(null) }
    var showSleepTimer by remember { mutableStateOf(false) }
    var pickingBook by remember { mutableStateOf<BookRef?>(null) }
    var pickerForListening by remember { mutableStateOf(false) }
    var openedBook by remember { mutableStateOf<BookRef?>(null) }
    var readerOverlay by remember { mutableStateOf<Any?>(null) }
    val auth = remember { MemberAuthStore(context) }
    var authRoute by remember { mutableStateOf<String?>(null) }
    var drawerOpen by remember { mutableStateOf(false) }
    var confirmDeleteAccount by remember { mutableStateOf(false) }
    var selectedVerses by remember { mutableStateOf<Set<Int>>(emptySet()) }
    val highlights = remember { VerseHighlightStore(context) }
    var highlightMode by remember { mutableStateOf(false) }
    var highlightColor by remember { mutableStateOf("#FFB103") }
    var eraseMode by remember { mutableStateOf(false) }
    var showWelcome by remember { mutableStateOf(!OnboardingPrefs.completed(context)) }
    var musicExpanded by remember { mutableStateOf(false) }
    var homeChromeHidden by remember { mutableStateOf(false) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val bookmarks = remember { VerseBookmarkStore(context) }
    val searchPrefs = remember { SearchPrefs(context) }
    var showSearch by remember { mutableStateOf(false) }
    val pendingSearchQuery by remember { mutableStateOf<String?>(null) }
    var showFavorites by remember { mutableStateOf(false) }
    var focusVerse by remember { mutableStateOf<Int?>(null) }
    var focusKeyword by remember { mutableStateOf<String?>(null) }
    var tappedVerse by remember { mutableStateOf<LoadedVerse?>(null) }
    var toast by remember { mutableStateOf<String?>(null) }
    var reminderEnabled by remember { mutableStateOf(ReadingReminder.enabled(context)) }
    var reminderTime by remember { mutableStateOf(ReadingReminder.timeLabel(context)) }
    var showReminderPicker by remember { mutableStateOf(false) }
    var refreshingContent by remember { mutableStateOf(false) }
    var contentStatus by remember { mutableStateOf<String?>(null) }
    val reminderPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            ReadingReminder.enable(context, appLocale)
            reminderEnabled = true
        }
    }
    // The toast clears after 1560 ms. Because the effect is keyed on the text, a different message
    // restarts the timer. Setting the same text again changes no state and does not extend it.
    LaunchedEffect(toast) {
        if (toast != null) {
            delay(1560L)
            toast = null
        }
    }

    var chapter by remember { mutableStateOf(1) }
    var planMode by remember { mutableStateOf("play") }
    val devotionalPrefs = remember { context.getSharedPreferences("devotional", Context.MODE_PRIVATE) }
    val devotionalAfterReading by remember { mutableStateOf(devotionalPrefs.getBoolean("after-reading", true)) }
    var planPlayJob by remember { mutableStateOf<Job?>(null) }
    val solidJoysAvailable by rememberUpdatedState(SolidJoys.availableFor(appLocale, auth.isAdmin))
    var devotionalDate by remember { mutableStateOf(LocalDate.now()) }
    val devotionalTitle by remember { mutableStateOf("") }
    var planDayOffset by remember { mutableIntStateOf(0) }
    var planPlayIndex by remember { mutableIntStateOf(0) }
    var planListenMode by remember { mutableStateOf(false) }
    var listenBook by remember { mutableStateOf<BookRef?>(null) }
    var listenChapter by remember { mutableIntStateOf(1) }
    var chapterFromPlan by remember { mutableStateOf(false) }
    var chapterFromHome by remember { mutableStateOf(false) }
    var xrefReturnOrigin by remember { mutableStateOf<Pair<BookRef, Int>?>(null) }
    var sharePayload by remember { mutableStateOf<VerseSharePayload?>(null) }
    var searchReturnQuery by remember { mutableStateOf<String?>(null) }
    var planQueue by remember { mutableStateOf<List<PlanPointer>>(emptyList()) }
    var planQueueIndex by remember { mutableIntStateOf(0) }
    var planFlowActive by remember { mutableStateOf(false) }
    var chapterFinished by remember { mutableStateOf(false) }
    val plans = remember { ReadingPlanStore(context) }
    val activity = remember { ReadingActivityStore(context) }
    val achievements = remember { AchievementStore(context) }
    var showAchievements by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        achievements.attach(activity, plans, bookmarks, highlights)
    }
    // Attachment and the legacy migration run inside remember, so they happen once for this
    // composition, not on each recomposition.
    val syncEngine = remember {
        MemberReadingSyncEngine(context).also { engine ->
            engine.attach(auth, plans, bookmarks, activity, searchPrefs, highlights, achievements)
            RnLegacyMigration.runOnce(context, engine)
        }
    }
    LaunchedEffect(appLocale) {
        syncEngine.setLocale(appLocale)
    }
    var catalogRevision by remember { mutableStateOf(0) }
    LaunchedEffect(Unit) {
        val updated = withContext(Dispatchers.IO) { BibleCatalog.refreshCatalog() }
        if (updated) {
            catalogRevision++
        }
    }
    // This runs once per composition: it marks the foreground and habit day, merges listened
    // dates, verifies the account, and then flushes sync.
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
    LaunchedEffect(auth.user?.id) {
        auth.refreshAdminFlag()
    }
    LaunchedEffect(plans.listenedDates) {
        activity.mergeRemoteHabit(plans.listenedDates)
    }
    // Usage tick every 15 s; every third tick also schedules a sync poll.
    LaunchedEffect(Unit) {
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
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> activity.noteForeground()
                Lifecycle.Event.ON_PAUSE -> activity.flushUsageTick()
                else -> Unit
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    var sleepTimerMinutes by remember { mutableIntStateOf(0) }
    var lastListenProgress by remember { mutableStateOf(-1.0) }
    val listenTarget = remember { mutableStateOf<Pair<String, Int>?>(null) }
    // The progress callback is built once inside remember, so it reads listenTarget through .value
    // on every call instead of capturing a snapshot; a captured plain value would keep crediting
    // whichever chapter was current when the player was created.
    val audio = remember {
        ChapterAudioPlayer(context, coroutineScope).also { player ->
            player.onProgress = { progress, finished ->
                lastListenProgress = progress
                val target = listenTarget.value
                if (finished && target != null) {
                    activity.noteChapterListened(target.first, target.second)
                    achievements.refresh()
                }
            }
        }
    }
    var audioLoadJob by remember { mutableStateOf<Job?>(null) }
    // The SupervisorJob keeps one failed load from cancelling the scope for later loads. The scope
    // is cancelled only on dispose.
    val audioJob = remember { SupervisorJob() }
    val audioScope = remember { CoroutineScope(audioJob + Dispatchers.Main.immediate) }

    // listenTarget is set before the URL is resolved, so listening credit follows the requested
    // chapter even when it has no audio. When no URL resolves, the function returns early and
    // leaves any earlier load job running.
    fun loadChapterAudioNow(book: BookRef, chapterNumber: Int, startAt: Double? = null, autoplay: Boolean = true) {
        listenTarget.value = book.id to chapterNumber
        val url = ChapterAudioSource.resolve(translation.id, book.id, book.number, book.nameEn, chapterNumber) ?: return
        // Cancelling the previous load means rapid next/previous taps start only the newest load;
        // a cancelled load gets no further chance to autoplay.
        audioLoadJob?.cancel()
        audioLoadJob = audioScope.launch {
            audio.load(url, book.name(appLocale), chapterNumber, startAt, autoplay)
        }
    }

    // With the reader open, the plan chapter replaces the reader's chapter; otherwise it plays as
    // listen-only.
    fun listenPlanChapter(pointer: PlanPointer, autoplay: Boolean) {
        val book = BibleCatalog.book(pointer.bookId) ?: return
        chapterFinished = false
        if (openedBook != null) {
            openedBook = book
            chapter = pointer.chapter
        } else {
            listenBook = book
            listenChapter = pointer.chapter
        }
        loadChapterAudioNow(book, pointer.chapter, autoplay = autoplay)
    }

    // The chapter opens in the reader with focus, search return and listen-only state cleared.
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

    // Plan flow walks the queued chapters; past the last one it ends the flow without loading
    // anything. Outside the flow the step runs on the open book, or on the listen-only book when
    // none is open.
    val onNextChapter: () -> Unit = {
        val opened = openedBook
        if (planFlowActive) {
            val next = planQueueIndex + 1
            if (next < planQueue.size) {
                planQueueIndex = next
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
                val index = BibleCatalog.all.indexOfFirst { it.id == startBook.id }
                // Crossing into the next book happens only from the last chapter and only if a
                // later book exists. For example, chapter 50 of a 50-chapter book moves to chapter
                // 1 of the next book, while the final chapter of the last book stays put. A book
                // missing from the catalog gets index -1 and never crosses.
                if (nextChapter > book.chapterCount && index >= 0 && index < BibleCatalog.all.size - 1) {
                    book = BibleCatalog.all[index + 1]
                    nextChapter = 1
                }
                if (nextChapter <= book.chapterCount) {
                    chapterFinished = false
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
    val currentOnNextChapter by rememberUpdatedState(onNextChapter)
    val onPreviousChapter: () -> Unit = {
        val opened = openedBook
        if (planFlowActive) {
            // At the first queued chapter, previous does nothing and the flow stays active.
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
                    previousChapter = book.chapterCount
                }
                // At chapter 1 of the first book, previousChapter stays at 0, so nothing loads.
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
    DisposableEffect(lifecycle, music) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                music.release()
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    val home = remember { HomeVerseController(context, coroutineScope) }
    LaunchedEffect(translation.id) {
        home.setSource(translation)
    }
    LaunchedEffect(tab) {
        // Achievement notices stay quiet on home; leaving home also brings back any hidden chrome.
        achievements.quiet = tab == ShellTab.HOME
        if (tab != ShellTab.HOME) {
            homeChromeHidden = false
        }
    }

    // Phone means a smallest width under 600 dp. Landscape home additionally requires the current
    // width to exceed the height.
    val isPhone = configuration.smallestScreenWidthDp < 600
    val homeLandscapeAllowed = isPhone && tab == ShellTab.HOME && !drawerOpen && authRoute == null &&
        !showWelcome && !showTranslations && sharePayload == null && !showSleepTimer
    val homeLandscape = homeLandscapeAllowed && configuration.screenWidthDp > configuration.screenHeightDp
    // Phones stay portrait except on the bare home screen.
    LaunchedEffect(homeLandscapeAllowed, isPhone) {
        if (!isPhone) {
            return@LaunchedEffect
        }
        // Tablets are never locked. On phones, home with no overlays follows the user's rotation
        // setting, and everything else is forced to portrait.
        hostActivity(context)?.requestedOrientation = if (homeLandscapeAllowed) {
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    // Landscape home is immersive: system bars hidden until swiped in.
    LaunchedEffect(homeLandscape) {
        val window = hostActivity(context)?.window ?: return@LaunchedEffect
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        if (homeLandscape) {
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            insetsController.show(WindowInsetsCompat.Type.systemBars())
        }
    }
    // Solid Joys content is loaded only when the plan tab is shown and it is available for this
    // locale and admin state.
    LaunchedEffect(tab, appLocale, auth.isAdmin) {
        if (tab == ShellTab.PLAN) {
            if (SolidJoys.availableFor(appLocale, auth.isAdmin)) {
                SolidJoys.ensureLoaded(context, appLocale)
            }
        }
    }
    // Picking null clears the override, so the app follows the system locale again.
    val onLocaleChange: (AppLocale?) -> Unit = { picked ->
        AppLocalePrefs.write(context, picked)
        appLocaleOverride = picked
        home.setSource(translation)
    }

    val ambient = remember { AmbientPlayer(context, coroutineScope) }
    val devotional = remember { DevotionalPlayer(context, coroutineScope) }
    LaunchedEffect(Unit) {
        devotional.attach(context, audio, music)
    }
    // One timer value drives both chapter audio and music.
    val setSleepTimer: (Int) -> Unit = { minutes ->
        sleepTimerMinutes = minutes
        audio.setSleepTimer(minutes)
        music.setSleepTimer(minutes)
    }
    // Load jobs and the audio scope are cancelled before the players are released, so pending
    // loads are stopped before the players go away.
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
        // Ambient audio stays ducked while any other source is speaking or playing.
        ambient.setDucked(audio.isPlaying || music.isPlaying || home.voiceOn || devotional.isPlaying)
    }

    // A book open in the reader takes precedence over the listen-only book as the audio target.
    val opened = openedBook
    val targetBook = opened ?: listenBook
    val targetChapter = if (opened != null) chapter else listenChapter
    LaunchedEffect(targetBook?.id, targetChapter) {
        listenTarget.value = if (targetBook != null) targetBook.id to targetChapter else null
    }
    // Nothing reads the produced value. The block still runs, and a change to any key restarts it,
    // including a contentRevision bump. A secondary translation is loaded only when it differs
    // from the primary; a failed primary load yields an empty list with failed set.
    produceState(ChapterData(), translation.id, secondary?.id, opened?.id, chapter, contentRevision) {
        val bookId = opened?.id
        if (bookId == null) {
            value = ChapterData()
            return@produceState
        }
        value = ChapterData(loading = true)
        val verses = ChapterLoader.load(context, downloader, translation.id, bookId, chapter)
        val xrefVerses = withContext(Dispatchers.IO) { VerseXrefs.versesWithRefs(context, bookId, chapter) }
        var secondaryTexts: Map<Int, String> = emptyMap()
        val second = secondary
        if (second != null && second.id != translation.id) {
            val secondVerses = ChapterLoader.load(context, downloader, second.id, bookId, chapter)
            if (secondVerses != null) {
                secondaryTexts = secondVerses.associate { it.number to it.text }
            }
        }
        value = ChapterData(verses ?: emptyList(), xrefVerses, secondaryTexts, failed = verses == null)
    }
    // A lookup runs only when both a verse and an open book are set; otherwise the value is null.
    val xrefData by produceState<VerseXrefs?>(null, xrefVerse, opened?.id, chapter) {
        val verse = xrefVerse
        val bookId = opened?.id
        value = if (verse != null && bookId != null) {
            withContext(Dispatchers.IO) { VerseXrefs.load(context, bookId, chapter, verse) }
        } else {
            null
        }
    }
    val audioUrl = if (targetBook != null) {
        ChapterAudioSource.resolve(translation.id, targetBook.id, targetBook.number, targetBook.nameEn, targetChapter)
    } else {
        null
    }
    // Audio for a newly targeted chapter is preloaded without autoplay, and only while nothing is
    // playing, so a playing chapter is not replaced by browsing.
    LaunchedEffect(audioUrl, targetChapter, translation.id) {
        if (targetBook != null && audioUrl != null && !audio.isPlaying) {
            chapterFinished = false
            loadChapterAudioNow(targetBook, targetChapter, autoplay = false)
        }
    }

    // A pending verse link opens that verse in the reader, closing every overlay.
    val deepLinkKey = VerseDeepLinkBus.pendingKey
    LaunchedEffect(deepLinkKey) {
        if (deepLinkKey == null) {
            return@LaunchedEffect
        }
        VerseDeepLinkBus.pendingKey = null
        val location = GoldenVerseAudioSource.parseVerseKey(deepLinkKey) ?: return@LaunchedEffect
        val book = BibleCatalog.book(location.bookId) ?: return@LaunchedEffect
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

    // With no overlay and no open book, back is intercepted only off the home tab or in a non-play
    // plan mode. On the bare home tab the handler is disabled, so the system handles back.
    val backEnabled = if (sharePayload == null && !highlightMode && !showReminderPicker && !confirmDeleteAccount &&
        selectedVerses.isEmpty() && !drawerOpen && authRoute == null && !showSleepTimer && !showSearch &&
        !showFavorites && tappedVerse == null && xrefVerse == null && !showTranslations && readerOverlay == null &&
        pickingBook == null && openedBook == null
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
        // Branches run topmost layer first; each press dismisses exactly one layer.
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
            // Closing the reader reopens search if the chapter came from a search, and returns to
            // the plan or home tab it was opened from.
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

    val showReadDock = tab == ShellTab.READ && (!showSearch && !showFavorites || audio.isPlaying) &&
        (opened != null || audio.isPlaying && targetBook != null)
    // planChapters flattens the chapters of every reading for the resolved day.
    val contentAhead = PlanPlay.contentAhead(planDayOffset, plans.prefs.ahead)
    val planChapters = plans.readings(contentAhead).flatMap { it.chapters }
    // The queue counts as active only while it still equals today's plan chapters. If the day
    // offset or plan changes, the stale queue is ignored and the dock falls back to planPlayIndex.
    val planQueueActive = planFlowActive && planQueue.isNotEmpty() && planQueue == planChapters
    val planIndex = if (planQueueActive) planQueueIndex else planPlayIndex
    val queuePlayingTarget = planQueueActive && audio.isPlaying && targetBook != null &&
        planQueue.getOrNull(planQueueIndex) == PlanPointer(targetBook.id, targetChapter)
    val onPlanTab = tab == ShellTab.PLAN
    val showPlanDock = onPlanTab && planMode == "play" && !showSearch && planChapters.isNotEmpty()
    val showDevotionalDock = showPlanDock && devotional.currentKey != null
    val planPointer = planChapters.getOrNull(planIndex)
    val planHasAudio = if (planPointer != null) {
        BibleCatalog.book(planPointer.bookId)?.let { book ->
            ChapterAudioSource.resolve(translation.id, book.id, book.number, book.nameEn, planPointer.chapter) != null
        } ?: false
    } else {
        false
    }

    Box(Modifier.fillMaxSize()) {
        // Home and Music keep their own saved state; every other tab shares one host.
        val shellKey = if (tab != ShellTab.HOME && tab != ShellTab.MUSIC) "KERNEL_HOST" else tab.name
        saveableStateHolder.SaveableStateProvider(shellKey) {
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
                readLocale = readLocale,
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
                audioScope = audioScope,
                coroutineScope = coroutineScope,
            )
        }

        // && binds tighter than ||. The bar hides for a non-play plan view that is not searching,
        // for any auth route, for the expanded music player, or in landscape home.
        val hideBottomBar = onPlanTab && planMode != "play" && !showSearch || authRoute != null ||
            tab == ShellTab.MUSIC && musicExpanded || homeLandscape
        val dockShown = showReadDock || showPlanDock
        if (!hideBottomBar) {
            Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
                // The parchment backdrop is drawn only behind a visible dock.
                if (dockShown) {
                    ParchmentPinnedBottom(Modifier.matchParentSize())
                }
                Column(Modifier.fillMaxWidth()) {
                    // Only one dock shows at a time: the read dock wins over the devotional dock,
                    // which wins over the plan dock.
                    if (showReadDock) {
                        PlaybackDock(
                            audio,
                            audioUrl != null,
                            onNext = onNextChapter,
                            onPrevious = onPreviousChapter,
                        )
                        Spacer(Modifier.height(6.dp))
                    } else if (showDevotionalDock) {
                        DevotionalDock(devotional, LocalParchment.current) {
                            devotional.stop()
                            devotionalDate = LocalDate.now()
                        }
                        Spacer(Modifier.height(6.dp))
                    } else if (showPlanDock) {
                        PlaybackDock(
                            audio,
                            planHasAudio,
                            onNext = {
                                if (planFlowActive) {
                                    onNextChapter()
                                } else if (planPlayIndex < planChapters.size - 1) {
                                    planPlayIndex++
                                }
                            },
                            onPrevious = {
                                if (planFlowActive) {
                                    onPreviousChapter()
                                } else if (planPlayIndex > 0) {
                                    planPlayIndex--
                                }
                            },
                            onPlay = {
                                if (planQueueActive && audio.isPlaying) {
                                    audio.pause()
                                } else {
                                    val pointer = planChapters.getOrNull(planIndex)
                                    if (pointer != null) {
                                        planPlayJob?.cancel()
                                        planQueue = planChapters
                                        planQueueIndex = planIndex
                                        planFlowActive = true
                                        planListenMode = true
                                        listenPlanChapter(pointer, true)
                                    }
                                }
                            },
                        )
                        Spacer(Modifier.height(6.dp))
                    }
                    val tabBarHidden = tab == ShellTab.HOME && homeChromeHidden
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
                                // This shortcut switches to the plan tab in listen mode.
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
        // An empty display name falls back to the email.
        val accountName = if (accountUser != null) {
            MemberAuthRules.shortAccountName(if (accountUser.name.isEmpty()) accountUser.email else accountUser.name)
        } else {
            null
        }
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
                // Logout finishes before the sync engine is reset, in the same coroutine.
                coroutineScope.launch {
                    auth.signOut()
                    syncEngine.reset()
                }
            },
            {
                drawerOpen = false
                OnboardingPrefs.reset(context)
            },
            {
                drawerOpen = false
                tab = ShellTab.HOME
            },
            reminderEnabled,
            reminderTime,
            {
                // On Android 13 and later, enabling waits for the notification permission result,
                // and stays off if it is denied. Older versions enable directly.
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
                // The flag ignores repeated taps until the launched refresh has run.
                if (!refreshingContent) {
                    refreshingContent = true
                    coroutineScope.launch {
                        contentRevision++
                        contentStatus = null
                        refreshingContent = false
                    }
                }
            },
            {
                drawerOpen = false
                confirmDeleteAccount = true
            },
            { drawerOpen = false },
        )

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
            TimePickerSheet(
                SiteCopy.t("native.reminderTitle", appLocale),
                ReadingReminder.hour(context),
                ReadingReminder.minute(context),
                SiteCopy.t("native.done", appLocale),
                { hour, minute ->
                    ReadingReminder.setTime(context, hour, minute, appLocale)
                    // Choosing a time also turns the reminder on and refreshes the label from the
                    // stored value.
                    reminderTime = ReadingReminder.timeLabel(context)
                    reminderEnabled = true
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
                        // Sync state is reset only when deletion reports success.
                        if (auth.deleteAccount() == null) {
                            syncEngine.reset()
                        }
                    }
                },
                { confirmDeleteAccount = false },
            )
        }

        if (showWelcome) {
            WelcomeScreen(auth, appLocale, appLocaleOverride, onLocaleChange) {
                OnboardingPrefs.complete(context)
                showWelcome = false
            }
        }

        val pickedBook = pickingBook
        if (pickedBook != null) {
            // The current chapter is marked only when the picker shows the book that is already
            // open.
            val currentChapter = if (openedBook?.id == pickedBook.id) chapter else null
            ChapterPickerSheet(
                pickedBook,
                pickedBook.chapterCount,
                bookName,
                currentChapter,
                pickerForListening,
                { picked ->
                    planFlowActive = false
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
                    // Changing the primary keeps the current secondary, which may be null.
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
                // The first stored colour for the verse is shown, or null if the verse has no
                // highlight.
                val color = highlights.colors(translation.id, opened.id, chapter, verse.number).values.firstOrNull()
                // A tap anywhere outside the bar dismisses it.
                Box(
                    Modifier
                        .fillMaxSize()
                        .clickableNoRipple { tappedVerse = null }
                        .navigationBarsPadding()
                        .padding(bottom = 179.dp),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    val bookmarked = bookmarks.isBookmarked(translation.id, opened.id, chapter, verse.number)
                    InstantVerseHighlightBar(
                        verse.number,
                        bookmarked,
                        color,
                        appLocale,
                        onHighlight = { picked ->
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
                        onShare = {
                            sharePayload = VerseSharePayload(
                                opened.name(readLocale),
                                chapter,
                                verse.number,
                                verse.text,
                                translation.label(appLocale),
                            )
                            tappedVerse = null
                        },
                        onSelect = {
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
            VerseShareCardSheet(
                payload,
                appLocale,
                onShared = { toast = SiteCopy.t("native.shared", appLocale) },
                onDismiss = { sharePayload = null },
            )
        }

        if (selectedVerses.isNotEmpty() && openedBook != null) {
            val book = openedBook!!
            VerseSelectionSheet(
                selectedVerses.size,
                appLocale,
                {
                    // Only the reference is copied, with the verse numbers sorted ascending. For
                    // example, selecting 18, 16 and 17 in chapter 3 copies "<book> 3:16,17,18".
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
        // While the cross references load, xrefData is null and no sheet shows, but xrefVerse
        // stays set, so back still clears it.
        if (xrefVerse != null) {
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
                        if (destination != null) {
                            // The origin is recorded before the jump so the reader can offer a way
                            // back.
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
                // The earned toast is not shown on home, which matches achievements being quiet
                // there.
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
            SleepTimerSheet(
                audio.sleepRemainingLabel ?: music.sleepRemainingLabel,
                { minutes -> setSleepTimer(minutes) },
                { showSleepTimer = false },
            )
        }
    }
}

package me.talvevia.native_

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AmbientScenes
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.GoldenVerse
import me.talvevia.native_.data.LoadedVerse
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.NatureScenes
import me.talvevia.native_.data.PlanPointer
import me.talvevia.native_.data.ReadingActivityStore
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.TranslationDownloader
import me.talvevia.native_.data.VerseBookmarkStore
import me.talvevia.native_.home.HomeVerseController
import me.talvevia.native_.home.NatureHomePrefs
import me.talvevia.native_.ui.AppPackWebView
import me.talvevia.native_.ui.AppTextSize
import me.talvevia.native_.ui.HomeScreen
import me.talvevia.native_.ui.MusicScreen
import me.talvevia.native_.ui.ShellTab

/**
 * The selected tab's content: Home and Music are native screens, every other tab is a route of
 * the one app-pack web host (the caller keys it "KERNEL_HOST", so switching among those tabs
 * keeps the same WebView).
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ShellTabContent(
    tab: ShellTab,
    onTabChange: (ShellTab) -> Unit,
    home: HomeVerseController,
    nature: NatureHomePrefs,
    ambient: AmbientPlayer,
    music: MusicPlayer,
    audio: ChapterAudioPlayer,
    bookmarks: VerseBookmarkStore,
    activity: ReadingActivityStore,
    auth: MemberAuthStore,
    downloader: TranslationDownloader,
    syncEngine: MemberReadingSyncEngine,
    achievements: AchievementStore,
    appLocale: AppLocale,
    translation: ScriptureTranslation,
    openedBook: BookRef?,
    onOpenBook: (BookRef?) -> Unit,
    chapter: Int,
    onChapterChange: (Int) -> Unit,
    focusVerse: Int?,
    focusKeyword: String?,
    homeLandscape: Boolean,
    showReadDock: Boolean,
    showPlanDock: Boolean,
    showDevotionalDock: Boolean,
    contentRevision: Int,
    shellResetTick: Int,
    sleepTimerMinutes: Int,
    onSleepTimer: (Int) -> Unit,
    onShowSleepTimer: () -> Unit,
    onOpenDrawer: () -> Unit,
    onPlayChapter: (PlanPointer, ScriptureTranslation?) -> Unit,
    onPickBook: (BookRef?) -> Unit,
    onShowSearch: (Boolean) -> Unit,
    onShowFavorites: (Boolean) -> Unit,
    onTapVerse: (LoadedVerse?) -> Unit,
    onXrefVerse: (Int?) -> Unit,
    onHighlightMode: (Boolean) -> Unit,
    onShowAchievements: () -> Unit,
    onMusicExpanded: (Boolean) -> Unit,
    onHomeChromeHidden: (Boolean) -> Unit,
    onPlanMode: (String) -> Unit,
    onPlanDayOffset: (Int) -> Unit,
    onAuthRoute: (String?) -> Unit,
    onToast: (String?) -> Unit,
    coroutineScope: CoroutineScope,
) {
    when (tab) {
        ShellTab.HOME -> {
            // The home verse's size steps through the app's text-size scales.
            val scales = AppTextSize.entries.mapNotNull { it.scale }
            var textScale by rememberSaveable { mutableFloatStateOf(1f) }
            var liveVideo by rememberSaveable { mutableStateOf(false) }
            var chromeHidden by rememberSaveable { mutableStateOf(false) }
            val ambientSlot = AmbientScenes.slots.firstOrNull { it.id == ambient.slotId }?.takeIf { ambient.isOn }
            HomeScreen(
                verse = home.verse ?: GoldenVerse("", ""),
                textScale = textScale,
                sceneId = nature.sceneId,
                scenes = NatureScenes.all,
                hasVideo = liveVideo,
                ambientLabel = ambientSlot?.let { AppLocale.pick(it.label, it.labelEn, appLocale) },
                ambientSlotId = ambientSlot?.id,
                voiceOn = home.voiceOn,
                ambientOn = ambient.isOn,
                musicLabel = music.track?.takeIf { music.isPlaying }?.localizedTitle,
                selectedAlbum = music.album,
                sleepMinutes = sleepTimerMinutes,
                ambientVolume = ambient.volume,
                onAmbientVolume = AmbientControlAction(ambient, 0),
                onSelectScene = NatureSceneAction(nature, ambient, 0),
                onSceneChosen = NatureSceneAction(nature, ambient, 1),
                onToggleLiveVideo = { liveVideo = !liveVideo },
                onToggleAmbient = AmbientControlAction(ambient, 1),
                onBumpTextScale = { step ->
                    val index = scales.indexOfFirst { it >= textScale }.coerceAtLeast(0)
                    textScale = scales[(index + step).coerceIn(0, scales.lastIndex)]
                },
                onCycleSleepTimer = onShowSleepTimer,
                onToggleVoice = { home.toggleVoice() },
                onPressAlbum = MusicControlAction(music, 1),
                onChooseAlbum = MusicControlAction(music, 1),
                onOpenMusic = { onTabChange(ShellTab.MUSIC) },
                onOpenMenu = onOpenDrawer,
                onNextMusic = { music.next() },
                onOpenPlaylist = { onTabChange(ShellTab.MUSIC) },
                chromeHidden = chromeHidden,
                onChromeHidden = { hidden ->
                    chromeHidden = hidden
                    onHomeChromeHidden(hidden)
                },
                immersiveLandscape = homeLandscape,
            )
        }
        ShellTab.MUSIC -> MusicScreen(
            music,
            onBackHome = { onTabChange(ShellTab.HOME) },
            onChromeHidden = onMusicExpanded,
        )
        else -> AppPackWebView(
            initialRoute = "/" + tab.name.lowercase(),
            locale = appLocale,
            book = openedBook?.id,
            chapter = chapter,
            // Back that the page's history does not take is left to the shell's own handler.
            backEnabled = false,
            player = audio,
            musicPlayer = music,
            controller = home,
            ambientPlayer = ambient,
            store = auth,
            downloader = downloader,
            onSetSleepTimer = onSleepTimer,
            onPlayChapter = { bookId, number, translationId ->
                onPlayChapter(PlanPointer(bookId, number), translationId?.let(ScriptureTranslation::find))
            },
            onAuthSignIn = { onAuthRoute("login") },
            onAuthSignOut = { coroutineScope.launch { rootScreenSignOutFirst(syncEngine, auth) } },
            onOpenChapter = { bookId, number ->
                BibleCatalog.book(bookId)?.let { book ->
                    onChapterChange(number)
                    onOpenBook(book)
                }
            },
            onSetTab = { name -> ShellTab.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }?.let(onTabChange) },
        )
    }
}

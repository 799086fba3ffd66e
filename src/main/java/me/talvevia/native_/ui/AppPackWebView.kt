/*
 * Hosts a WebView that loads a locally served pack page, whose URL carries route, locale and
 * theme, then injects a script holding the shell state JSON so the page's theme, language, insets
 * and route follow the Compose inputs. Compose parameters become the initState string, which is
 * copied into latestState so the bridge's page-start and page-finish callbacks read current values
 * when they fire. After load, a LaunchedEffect injects again whenever those inputs change. Page
 * events come back through NativeMediaBridge callbacks that forward to rememberUpdatedState
 * holders. A parchment-colored cover fades out once the page shows, or after 700 ms.
 */
package me.talvevia.native_.ui

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import kotlinx.coroutines.delay
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.AppPackStore
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.TranslationDownloader
import me.talvevia.native_.home.HomeVerseController
import org.json.JSONObject
import kotlin.math.roundToInt

// The app-pack kernel WebView: loads the local pack, hands it the shell state
// as JSON and keeps theme, locale, insets and keyboard height in sync with it.

@Composable
fun AppPackWebView(
    initialRoute: String,
    modifier: Modifier = Modifier,
    locale: AppLocale = AppLocale.current,
    parchment: Parchment = LocalParchment.current,
    book: String? = null,
    chapter: Int = 1,
    locateRequest: Int = 0,
    topInsetOverride: Int? = null,
    bottomInsetOverride: Int? = null,
    backEnabled: Boolean = true,
    player: ChapterAudioPlayer? = null,
    musicPlayer: MusicPlayer? = null,
    controller: HomeVerseController? = null,
    ambientPlayer: AmbientPlayer? = null,
    store: MemberAuthStore? = null,
    downloader: TranslationDownloader? = null,
    onSetSleepTimer: ((Int) -> Unit)? = null,
    onPlayChapter: ((String, Int, String?) -> Unit)? = null,
    onAuthSignIn: ((String) -> Unit)? = null,
    onAuthSignOut: (() -> Unit)? = null,
    onSetTheme: ((String) -> Unit)? = null,
    onOpenChapter: (String, Int) -> Unit = { _, _ -> },
    onSetTab: (String) -> Unit = {},
    onBack: () -> Unit = {},
    onPackReadyToSwap: ((String) -> Unit)? = null,
    onLoadFailed: (() -> Unit)? = null,
) {
    // The bridge below is remembered with this context as its key, and the application context
    // does not change while the composable stays in composition.
    val context = LocalContext.current.applicationContext
    val density = LocalDensity.current
    // These holders let the bridge lambdas and the BackHandler call whatever callback the caller
    // passed most recently, without rebuilding the bridge.
    val currentOnOpenChapter by rememberUpdatedState(onOpenChapter)
    val currentOnSetTab by rememberUpdatedState(onSetTab)
    val currentOnBack by rememberUpdatedState(onBack)
    val currentOnPackReadyToSwap by rememberUpdatedState(onPackReadyToSwap)
    val currentOnLoadFailed by rememberUpdatedState(onLoadFailed)
    val currentOnSetTheme by rememberUpdatedState(onSetTheme)
    val currentOnSetSleepTimer by rememberUpdatedState(onSetSleepTimer)
    val currentOnPlayChapter by rememberUpdatedState(onPlayChapter)
    val currentOnAuthSignIn by rememberUpdatedState(onAuthSignIn)
    val currentOnAuthSignOut by rememberUpdatedState(onAuthSignOut)
    // Recomputed only when initialRoute changes; for example " read " becomes "/read".
    val route = remember(initialRoute) { normalizeKernelRoute(initialRoute) }
    val systemBars = WindowInsets.systemBars.asPaddingValues()
    val displayCutout = WindowInsets.displayCutout.asPaddingValues()
    // Takes the larger of the status-bar and cutout top padding in dp, with 28 as the floor.
    // Paddings of 24 and 0 give 28, and a 48 dp cutout gives 48.
    val topInset = topInsetOverride ?: maxOf(
        systemBars.calculateTopPadding().value.roundToInt(),
        displayCutout.calculateTopPadding().value.roundToInt(),
        28,
    )
    // The tab bar inset plus 96 dp, rounded. If shellTabBarBottomInset() returns 20 dp, this is 116.
    val bottomInset = bottomInsetOverride
        ?: (shellTabBarBottomInset().value + 60f + 36).roundToInt()
    // Keyboard height in dp
    val imeDp = (WindowInsets.ime.getBottom(density) / density.density.coerceAtLeast(1f)).roundToInt()

    // With no store or no signed-in user, both the id and the name are sent as empty strings.
    val authUser = store?.user
    val userId = authUser?.id ?: ""
    val userName = authUser?.name ?: ""
    // Rebuilt only when one of the listed keys changes. The resulting JSON string is pasted
    // verbatim into the sync script. A chapter of 0 or less is sent as 1, and hasHistory is true
    // whenever a book is given.
    val initState = remember(route, locale, parchment.isDark, book, chapter, locateRequest, topInset, bottomInset, userId, userName) {
        JSONObject().apply {
            put("route", route)
            put("locale", locale.tag)
            put("theme", if (parchment.isDark) "dark" else "light")
            put("dark", parchment.isDark)
            put("scale", 1)
            put("book", book ?: "")
            put("ch", maxOf(1, chapter))
            put("hasHistory", book != null)
            put("locateRequest", locateRequest)
            put("topInset", topInset)
            put("bottomInset", bottomInset)
            put("userId", userId)
            put("userName", userName)
        }.toString()
    }

    // Keyed on the context alone, so the players, controller, store and downloader captured on the
    // first composition stay in the bridge even if later arguments differ.
    val nativeBridge = remember(context) {
        NativeMediaBridge(
            context = context,
            chapterAudio = player,
            musicPlayer = musicPlayer,
            homeController = controller,
            ambientPlayer = ambientPlayer,
            authStore = store,
            translationDownloader = downloader,
        )
    }
    var webViewRef by remember { mutableStateOf<WebView?>(null) }
    var pageFinished by remember { mutableStateOf(false) }
    var pageVisible by remember { mutableStateOf(false) }
    var canGoBack by remember { mutableStateOf(false) }
    // These are overwritten on every recomposition, so page callbacks that fire later inject the
    // current state rather than the state from when they were assigned.
    var latestState by remember { mutableStateOf(initState) }
    var latestDark by remember { mutableStateOf(parchment.isDark) }
    var latestLocale by remember { mutableStateOf(locale.tag) }
    latestState = initState
    latestDark = parchment.isDark
    latestLocale = locale.tag

    // Reassigned on every recomposition. Each one forwards to an updated-state holder.
    nativeBridge.onOpenChapter = { bookId, chapter -> currentOnOpenChapter(bookId, chapter) }
    nativeBridge.onSetTab = { tab -> currentOnSetTab(tab) }
    // Resuming reading and going back both end in the caller's onBack.
    nativeBridge.onResumeReading = { currentOnBack() }
    nativeBridge.onBack = { currentOnBack() }
    nativeBridge.onSetTheme = { mode -> currentOnSetTheme?.invoke(mode) }
    nativeBridge.onSetSleepTimer = { minutes -> currentOnSetSleepTimer?.invoke(minutes) }
    nativeBridge.onPlayChapter = { bookId, chapter, title ->
        currentOnPlayChapter?.invoke(bookId, chapter, title)
    }
    nativeBridge.onAuthSignIn = { provider -> currentOnAuthSignIn?.invoke(provider) }
    nativeBridge.onAuthSignOut = { currentOnAuthSignOut?.invoke() }
    nativeBridge.onPackReadyToSwap = { bundleId -> currentOnPackReadyToSwap?.invoke(bundleId) }
    // Push the current shell state as early as possible on every navigation.
    nativeBridge.onPageStartedCallback = { wv ->
        canGoBack = wv.canGoBack()
        wv.evaluateJavascript(
            buildKernelSyncScript(latestState, latestDark, latestLocale),
            null,
        )
    }
    // The first visible paint is enough to start fading the cover.
    nativeBridge.onPageCommitVisibleCallback = { _ -> pageVisible = true }
    // Marking the page finished enables the two effects below. The state is injected a second time
    // once the document has fully loaded.
    nativeBridge.onPageFinishedCallback = { wv ->
        pageFinished = true
        pageVisible = true
        canGoBack = wv.canGoBack()
        wv.evaluateJavascript(
            buildKernelSyncScript(latestState, latestDark, latestLocale),
            null,
        )
        AppPackStore.pendingBundleId(context)?.let { bundleId ->
            nativeBridge.emitPackReadyToSwap(bundleId)
            currentOnPackReadyToSwap?.invoke(bundleId)
        }
    }

    // Before pageFinished this does nothing, because the page callbacks handle the initial
    // injection. After that, any change to state, theme or locale pushes a fresh sync.
    LaunchedEffect(initState, parchment.isDark, locale.tag, pageFinished) {
        if (pageFinished) {
            webViewRef?.evaluateJavascript(
                buildKernelSyncScript(initState, parchment.isDark, locale.tag),
                null,
            )
        }
    }

    // Sent only after load. For example, an IME inset of 840 px at density 2.625 gives 320 dp. The
    // density is clamped to at least 1 before dividing.
    LaunchedEffect(imeDp, pageFinished) {
        if (pageFinished) nativeBridge.emitKeyboardHeight(imeDp)
    }

    // Lift the cover even if the page never reports itself visible.
    LaunchedEffect(webViewRef) {
        // Runs once for each new WebView reference. It is skipped if the page already reported
        // itself visible.
        if (webViewRef != null && !pageVisible) {
            delay(700)
            pageVisible = true
        }
    }

    // Active when the WebView has history or backEnabled is set. The state copy of canGoBack can
    // lag, so the view is asked again. In-page history is used first; otherwise the page is told
    // and the caller's onBack runs.
    BackHandler(enabled = canGoBack || backEnabled) {
        val window = webViewRef
        if (window != null && window.canGoBack()) {
            window.goBack()
        } else {
            nativeBridge.emitBackPressed()
            currentOnBack()
        }
    }

    // On leaving composition the bridge is released and the reference cleared, so the effects
    // above stop reaching the old view.
    DisposableEffect(nativeBridge) {
        onDispose {
            nativeBridge.release()
            webViewRef = null
        }
    }

    // Alpha moves from 1 to 0 over 140 ms once pageVisible becomes true.
    val coverAlpha by animateFloatAsState(
        targetValue = if (pageVisible) 0f else 1f,
        animationSpec = tween(durationMillis = 140),
        label = "appPackCoverAlpha",
    )
    val canvasColor = parchment.canvas.argb.toInt()

    // Layers, bottom to top: parchment background, WebView, then the fading cover.
    Box(modifier = modifier.fillMaxSize()) {
        ParchmentBackground(parchment = parchment)
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            factory = { ctx ->
                runCatching {
                    // If building or configuring the WebView throws, onLoadFailed fires and a
                    // plain View takes its place.
                    WebView(ctx).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // The bridge configures the view with the dark flag before the background
                        // color is set and the pack is loaded.
                        nativeBridge.configureWebView(this, parchment.isDark)
                        setBackgroundColor(canvasColor)
                        webViewRef = this
                        ViewCompat.requestApplyInsets(this)
                        // The factory runs once, so the route in this URL is fixed at creation.
                        // Later route changes reach the page only through the sync script.
                        nativeBridge.loadLocalPack(this, buildAppPackUrl(ctx, route, locale, parchment.isDark))
                    }
                }.getOrElse {
                    currentOnLoadFailed?.invoke()
                    View(ctx)
                }
            },
            update = { view ->
                (view as? WebView)?.let {
                    // Runs on recomposition, keeping the background in step with the parchment
                    // canvas and refreshing canGoBack.
                    it.setBackgroundColor(canvasColor)
                    canGoBack = it.canGoBack()
                }
            },
        )

        // The cover leaves the tree once it is nearly transparent.
        if (coverAlpha > 0.01f) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(coverAlpha),
            ) {
                ParchmentBackground(parchment = parchment)
            }
        }
    }
}

fun buildAppPackUrl(
    context: Context,
    initialRoute: String,
    locale: AppLocale = AppLocale.current,
    isDark: Boolean = false,
): String {
    val normalizedRoute = normalizeKernelRoute(initialRoute)
    val entry = AppPackStore.activeSnapshot(context.applicationContext)
        ?.manifest
        ?.entry
        ?.trim()
        ?.trimStart('/')
        .orEmpty()
        .ifBlank { "index.html" }
    // appendEncodedPath inserts the entry as is, while appendQueryParameter percent-encodes each
    // value.
    return Uri.Builder()
        .scheme("https")
        .authority(NativeMediaBridge.HOST)
        .appendEncodedPath(entry)
        .appendQueryParameter("route", normalizedRoute)
        .appendQueryParameter("locale", locale.tag)
        .appendQueryParameter("theme", if (isDark) "dark" else "light")
        .appendQueryParameter("dark", if (isDark) "1" else "0")
        .appendQueryParameter("embedded", "1")
        .build()
        .toString()
}

/**
 * Blank or whitespace input gives "/", "read" gives "/read", and "/read" is returned unchanged.
 */
fun normalizeKernelRoute(rawRoute: String): String {
    val route = rawRoute.trim()
    if (route.isEmpty()) return "/"
    return if (route.startsWith("/")) route else "/$route"
}

/**
 * initState is pasted in as a JavaScript object literal twice, and locale and theme become string
 * literals through JSONObject.quote. isDark appears as true or false. The script sets the inset
 * CSS variables, localStorage keys and the __TALVEVIA_INIT__ global, calls the page's update hook
 * and emits shell events. Any exception is swallowed. tabSelected fires only when the route
 * differs from the last one pushed, so repeated syncs do not send it again.
 */
private fun buildKernelSyncScript(initState: String, isDark: Boolean, locale: String): String {
    val theme = if (isDark) "dark" else "light"
    val quotedLocale = JSONObject.quote(locale)
    val quotedTheme = JSONObject.quote(theme)
    return """
        (function(){
          try {
            var root = document.documentElement;
            if (root) {
              root.classList.toggle('dark', $isDark);
              root.dataset.theme = $quotedTheme;
              root.lang = $quotedLocale;
              root.style.colorScheme = $quotedTheme;
              var st = $initState;
              if (typeof st.topInset === 'number') {
                root.style.setProperty('--talvevia-top-inset', st.topInset + 'px');
              }
              if (typeof st.bottomInset === 'number') {
                root.style.setProperty('--talvevia-bottom-inset', st.bottomInset + 'px');
              }
            }
            if (window.localStorage) {
              window.localStorage.setItem('talvevia-theme-mode', $quotedTheme);
              window.localStorage.setItem('talvevia-locale', $quotedLocale);
            }
            var next = $initState;
            window.__TALVEVIA_INIT__ = next;
            if (window.talveviaUpdateState) {
              window.talveviaUpdateState(next);
            }
            if (window.__talveviaEmit) {
              window.__talveviaEmit('shell.stateChanged', next);
              window.__talveviaEmit('shell.themeChanged', { dark: $isDark, mode: $quotedTheme });
              window.__talveviaEmit('shell.localeChanged', { locale: $quotedLocale });
              if (next && next.route && window.__lastNativeRoute !== next.route) {
                window.__lastNativeRoute = next.route;
                window.__talveviaEmit('shell.tabSelected', { tab: 'read', route: next.route });
              }
            }
          } catch (e) {}
        })();
    """.trimIndent()
}

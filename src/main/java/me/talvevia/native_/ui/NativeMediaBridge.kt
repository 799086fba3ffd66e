/*
 * Connects a WebView-hosted web bundle to the app's native players, settings, sharing and local
 * data. The page reaches native through postMessage for one-way actions and through callBridge for
 * calls that carry a callId. Those handlers run on the main thread or on the IO bridgeScope and
 * answer by evaluating __talveviaResolve, while emit pushes events to __talveviaEmit. The
 * WebViewClient installed by configureWebView intercepts requests to HOST: local-db routes go to
 * JSON handlers over the scripture, cross-reference, info-edition and timing databases, and every
 * other path goes through a layered asset lookup. configureWebView must run before loadLocalPack
 * or loadInlinePack, which share observedWebView and the watchdog fields, and release detaches
 * everything at the end.
 */
package me.talvevia.native_.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Base64
import android.util.Log
import android.view.HapticFeedbackConstants
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import me.talvevia.native_.ReadingReminder
import me.talvevia.native_.audio.AmbientPlayer
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.audio.VerseTimingDatabase
import me.talvevia.native_.audio.VerseTimingsDownloader
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.AppPackManifestRules
import me.talvevia.native_.data.AppPackStore
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.InfoEditionDatabase
import me.talvevia.native_.data.InfoEditionDownloader
import me.talvevia.native_.data.InfoEditionVariant
import me.talvevia.native_.data.MemberAuthRules
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberUser
import me.talvevia.native_.data.PackStore
import me.talvevia.native_.data.ScriptureDatabase
import me.talvevia.native_.data.ScriptureSearchScope
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.SearchChapterRef
import me.talvevia.native_.data.TranslationDelivery
import me.talvevia.native_.data.TranslationDownloader
import me.talvevia.native_.data.XrefDatabase
import me.talvevia.native_.data.name
import me.talvevia.native_.home.HomeVerseController
import me.talvevia.native_.widget.DailyVerseWidget
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Bridge between the WebView running the web bundle and the native app. The bundle talks to
 * native through the `talveviaNativeBridge` JS interface: fire-and-forget [postMessage] actions
 * and promise-based [callBridge] methods, resolved via `window.__talveviaResolve`. Native pushes
 * events back through `window.__talveviaEmit`. The WebViewClient serves the pack assets and the
 * `local-db` routes from the virtual [HOST].
 */
class NativeMediaBridge(
  private val context: Context,
  private val chapterAudio: ChapterAudioPlayer? = null,
  private val musicPlayer: MusicPlayer? = null,
  private val homeController: HomeVerseController? = null,
  private val ambientPlayer: AmbientPlayer? = null,
  var onSetSleepTimer: ((minutes: Int) -> Unit)? = null,
  var onOpenChapter: ((bookId: String, chapter: Int) -> Unit)? = null,
  var onResumeReading: (() -> Unit)? = null,
  var onBootHealthy: (() -> Unit)? = null,
  var onPageFinishedCallback: ((WebView) -> Unit)? = null,
  internal val authStore: MemberAuthStore? = null,
  private val translationDownloader: TranslationDownloader? = null,
  /** Fired when the web bundle asks to switch tab. */
  var onSetTab: ((tab: String) -> Unit)? = null,
  /** Fired when the web bundle sets the theme mode ("light", "dark" or "system"). */
  var onSetTheme: ((mode: String) -> Unit)? = null,
  /**
   * Fired to start whole-chapter playback: (bookId, chapter, translationId?). Bridges
   * audio.intent with stream="scripture", action="resume"|"play", payload={bookId,
   * chapter, translationId?}.
   */
  var onPlayChapter: ((bookId: String, chapter: Int, translationId: String?) -> Unit)? = null,
  /** Fired when the web bundle asks to sign in with a provider. */
  var onAuthSignIn: ((provider: String) -> Unit)? = null,
  /** Fired when the web bundle asks to sign out. */
  var onAuthSignOut: (() -> Unit)? = null,
  /**
   * Fired when the web bundle requests native back/dismiss handling.
   * If unset, bridge falls back to [onResumeReading].
   */
  var onBack: (() -> Unit)? = null,
  /** Fired on the main thread when a hot pack update is ready to swap in. */
  var onPackReadyToSwap: ((bundleId: String) -> Unit)? = null,
  /** Fired when the bundle WebView starts loading a page. */
  var onPageStartedCallback: ((WebView) -> Unit)? = null,
  /** Fired when the bundle WebView commits a visible paint (`onPageCommitVisible`). */
  var onPageCommitVisibleCallback: ((WebView) -> Unit)? = null,
) {
  /**
   * Used for every store, preference, database and system service, and for most startActivity
   * calls. The constructor's context is tried first only when the share chooser is started.
   */
  internal val appContext: Context = context.applicationContext
  /**
   * JavascriptInterface methods arrive on a WebView background thread, not the UI thread. Player
   * calls, callbacks and every evaluateJavascript are therefore posted here.
   */
  internal val mainHandler = Handler(Looper.getMainLooper())
  /**
   * A SupervisorJob, so a handler that throws does not cancel the other launched handlers. release
   * cancels it, which also cancels any handler still running.
   */
  private val bridgeJob: CompletableJob = SupervisorJob()
  /**
   * Runs the pack, download and file work requested by callBridge. Replies still reach the page on
   * the main thread because resolveBridgeOk and resolveBridgeErr post their script.
   */
  private val bridgeScope = CoroutineScope(bridgeJob + Dispatchers.IO)
  /**
   * A weak reference, so the bridge does not keep the WebView alive. emit, the resolve methods,
   * the keyboard script and the watchdog reload all silently do nothing once it is null or
   * cleared.
   */
  internal var observedWebView: WeakReference<WebView>? = null
  /**
   * Reset to false each time a watchdog starts and set by markBootHealthy. The watchdog rolls back
   * only if the flag is still false when the timeout fires.
   */
  @Volatile private var bootHealthyReceived = false
  /**
   * Memo for getCompanionChaptersJson. It is filled on the first info-edition request and is not
   * re-read afterwards, even when that first read failed and cached an empty object.
   */
  @Volatile private var cachedCompanionChapters: JSONObject? = null
  /** URL the watchdog reloads after rolling back a hot pack. */
  private var watchdogUrl: String? = null
  /**
   * Initial-state JSON from the last loadInlinePack. loadLocalPack clears it and loadInlinePack
   * clears watchdogUrl, so the watchdog reload uses only the load path that ran last.
   */
  private var watchdogInitStateJson: String? = null
  /**
   * Kept so cancelWatchdog can remove exactly this posted runnable from mainHandler.
   */
  private var watchdogRunnable: Runnable? = null

  /**
   * Stored as one instance because AppPackStore needs the same reference in release to remove it.
   * It tells the page through a pack.readyToSwap event and calls the Kotlin callback on the main
   * thread.
   */
  private val readyToSwapListener: (String) -> Unit = { bundleId ->
    emitPackReadyToSwap(bundleId)
    mainHandler.post { onPackReadyToSwap?.invoke(bundleId) }
  }

  /** Start the watchdog that detects a hot app/web pack that crashes the bundle on launch and
   *  rolls back to the builtin so the next load is stable. No-op when no hot pack is installed.
   *  Called by [loadLocalPack]/[loadInlinePack]; the healthy signal is the bundle's boot-healthy
   *  message. */
  private fun beginWatchdogIfHotPack() {
    // Clears a timer left from an earlier load, so only the latest load can trigger a rollback.
    cancelWatchdog()
    // Clears any healthy signal from the previous page; only a signal sent after this load counts.
    bootHealthyReceived = false
    // Reads both pack stores now, so the runnable below rolls back only the kinds that were hot
    // when this load began.
    val appHot = AppPackStore.activeSnapshot(appContext)?.isHotPack == true
    val webHot = PackStore.loadWebPackFiles(appContext)?.isHotPack == true
    if (!appHot && !webHot) return // nothing hot to roll back
    // Checks the flag when it fires, 3000 ms after posting, not when it is created.
    val r = Runnable {
      if (!bootHealthyReceived) {
        Log.w(TAG_PACK, "Watchdog timeout on hot pack; rolling back to builtin")
        // If the app pack was hot and the web pack was not, only the app pack is rolled back.
        if (appHot) AppPackStore.rollbackHotAppPack(appContext)
        if (webHot) PackStore.rollbackHotWebPack(appContext)
        // Reload the freshly-rolled-back bundle into the observed WebView.
        val wv = observedWebView?.get() ?: return@Runnable
        // After loadInlinePack the init JSON is set and the URL is null, so the reload goes back
        // through loadInlinePack. That call checks the stores for hot packs again before starting
        // any new timer.
        val initJson = watchdogInitStateJson
        if (initJson != null) loadInlinePack(wv, initJson)
        else watchdogUrl?.let { wv.loadUrl(it) }
      }
    }
    // Recorded before posting so cancelWatchdog can find it even if called right away.
    watchdogRunnable = r
    mainHandler.postDelayed(r, WATCHDOG_TIMEOUT_MS)
  }

  /** Cancel a pending boot-crash watchdog. */
  fun cancelWatchdog() {
    // Does nothing when no timer is pending, so markBootHealthy and release can call it freely.
    watchdogRunnable?.let { mainHandler.removeCallbacks(it) }
    watchdogRunnable = null
  }

  /**
   * Sets observedWebView, subscribes to pack swaps, registers this object as the JS interface, and
   * installs the inset listener and both clients. It must run before either load method, because
   * those rely on the interceptor and on the bootstrap injection set up here.
   */
  @SuppressLint("SetJavaScriptEnabled")
  fun configureWebView(webView: WebView, prefersDark: Boolean = false) {
    observedWebView = WeakReference(webView)
    AppPackStore.addReadyToSwapListener(readyToSwapListener)
    // Painted before any page content loads. shell.setTheme reuses the same two colors when the
    // page changes the mode.
    webView.setBackgroundColor(
      if (prefersDark) Color.parseColor("#1A1512") else Color.parseColor("#ECD9B9")
    )
    webView.overScrollMode = WebView.OVER_SCROLL_NEVER
    webView.isVerticalScrollBarEnabled = false
    webView.isHorizontalScrollBarEnabled = false
    // Swallow long-presses so the WebView shows no native selection or context UI.
    webView.setOnLongClickListener { true }
    // Together with the listener above and the contextmenu hook in bootstrapJS, long-press
    // selection UI is suppressed in the native layer and in the page.
    webView.isLongClickable = false
    webView.settings.apply {
      javaScriptEnabled = true
      domStorageEnabled = true
      // With file and content access off, pages get local data only through shouldInterceptRequest
      // on HOST.
      allowFileAccess = false
      allowContentAccess = false
    }
    // Exposes the @JavascriptInterface methods as window.talveviaNativeBridge. bootstrapJS calls
    // them by that name, so BRIDGE_NAME and the script must change together.
    webView.addJavascriptInterface(this, BRIDGE_NAME)
    // Converts the IME bottom inset from pixels to dp. For example, 840 px at density 2.625 gives
    // 320. A density below 1 is treated as 1. The insets are returned unconsumed.
    ViewCompat.setOnApplyWindowInsetsListener(webView) { view, insets ->
      val imeBottomPx = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
      val density = view.resources.displayMetrics.density.takeIf { it >= 1f } ?: 1f
      val imeHeightDp = (imeBottomPx.toFloat() / density).toInt()
      // Deferred with view.post until the view has processed the inset change. emitKeyboardHeight
      // then posts again to reach the WebView.
      view.post { emitKeyboardHeight(imeHeightDp) }
      insets
    }
    webView.webChromeClient = ConsoleLoggingChromeClient()
    webView.webViewClient = object : WebViewClient() {
      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (view != null) {
          Log.i(TAG_PACK, "onPageStarted: $url")
          // bootstrapJS guards its objects with window flags, so running it at both page start and
          // page finish creates them only once. Whichever run finds the page's window ready
          // installs the bridge.
          view.evaluateJavascript(bootstrapJS, null)
          onPageStartedCallback?.invoke(view)
        }
      }
      override fun onPageCommitVisible(view: WebView?, url: String?) {
        if (view != null) onPageCommitVisibleCallback?.invoke(view)
      }
      // Same bootstrap run as in onPageStarted, followed by the caller's finished hook.
      override fun onPageFinished(view: WebView?, url: String?) {
        if (view != null) {
          Log.i(TAG_PACK, "onPageFinished: $url")
          view.evaluateJavascript(bootstrapJS, null)
          onPageFinishedCallback?.invoke(view)
        }
      }
      override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Only logged; the WebView's default error handling still runs.
        Log.e(TAG_PACK, "onReceivedError main=${request?.isForMainFrame} url=${request?.url} code=${error?.errorCode} desc=${error?.description}")
        super.onReceivedError(view, request, error)
      }
      override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // Only logged, like onReceivedError, before the default handling.
        Log.w(TAG_PACK, "onReceivedHttpError url=${request?.url} status=${errorResponse?.statusCode}")
        super.onReceivedHttpError(view, request, errorResponse)
      }
      override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
      ): WebResourceResponse? {
        // Returning null for other hosts lets the WebView fetch them over the network as usual.
        val uri = request?.url ?: return null
        if (uri.host != HOST) return null
        // Slashes are trimmed from both ends: "/local-db/chapter" becomes "local-db/chapter", and
        // "/" becomes the empty string.
        val raw = uri.path ?: ""
        val path = raw.trim('/')
        // Any path containing ".." or a backslash gets a 404 before any pack, file or asset lookup
        // runs.
        if (path.contains("..") || path.contains("\\")) {
          Log.w(TAG_PACK, "blocked path: $path")
          return notFound()
        }
        // The route handler matches the untrimmed path exactly. A request to "/local-db/"
        // therefore matches here but gets the unknown-route 404 JSON there.
        if (path == "local-db" || path.startsWith("local-db/")) {
          return handleLocalDbRequest(uri)
        }
        // The site root is served as the active app pack's manifest entry, or "index.html" when no
        // manifest is present.
        val effectivePath = if (path.isEmpty()) {
          AppPackStore.activeSnapshot(appContext)?.manifest?.entry ?: "index.html"
        } else {
          path
        }
        val result = serveLocalAsset(effectivePath)
        Log.i(TAG_PACK, "intercept ${uri.path} -> status=${result.statusCode} mime=${result.mimeType}")
        return result
      }

      // Subframe loads and navigations within HOST stay in the WebView. Other main-frame
      // navigations go to openExternalUrl, whose true result cancels them inside the WebView.
      override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
      ): Boolean {
        val uri = request?.url ?: return false
        if (!request.isForMainFrame) return false
        if (uri.host == HOST) return false
        return openExternalUrl(uri)
      }
    }
  }

  /**
   * The URL is recorded for a possible watchdog reload, and the inline state is cleared so the
   * watchdog does not pick the inline path.
   */
  fun loadLocalPack(webView: WebView, url: String = "$BASE_ORIGIN/") {
    Log.i(TAG_PACK, "loadLocalPack: $url")
    observedWebView = WeakReference(webView)
    watchdogUrl = url
    watchdogInitStateJson = null
    // The timer starts before loadUrl, so it covers the whole load up to the page's boot-healthy
    // signal.
    beginWatchdogIfHotPack()
    webView.loadUrl(url)
  }

  /**
   * Loads the web pack using loadDataWithBaseURL so the bootstrap script is injected inline
   * before any bundle JS runs.
   *
   * Replaces the "__TALVEVIA_INIT_SLOT__" placeholder in index.html (or, failing that, inserts
   * before `</head>`) with the bootstrap script plus an inline script that sets
   * window.__TALVEVIA_INIT__ = [initialStateJson].
   *
   * Returns false if index.html is not found in the web pack snapshot.
   */
  fun loadInlinePack(webView: WebView, initialStateJson: String): Boolean {
    // Returns false without touching the WebView or the watchdog when there is no web pack or it
    // lacks index.html.
    val snapshot = PackStore.loadWebPackFiles(appContext) ?: return false
    val indexBytes = snapshot.files["index.html"] ?: return false
    var html = String(indexBytes, Charsets.UTF_8)
    // Inline app.css in place of its link tag.
    snapshot.files["app.css"]?.let { css ->
      val linkTag = "<link rel='stylesheet' href='app.css'>"
      val styleTag = "<style>${String(css, Charsets.UTF_8)}</style>"
      if (html.contains(linkTag)) html = html.replace(linkTag, styleTag)
    }
    // Same inlining for app.js.
    snapshot.files["app.js"]?.let { js ->
      val scriptTag = "<script src='app.js'></script>"
      val inlineTag = "<script>${String(js, Charsets.UTF_8)}</script>"
      if (html.contains(scriptTag)) html = html.replace(scriptTag, inlineTag)
    }
    // initialStateJson is pasted in as a JS expression, so it must be a valid literal. The
    // bootstrap is inlined so window.TalveViaBridge exists before any bundle script runs.
    val injectedScript = "<script>${bootstrapJS};window.__TALVEVIA_INIT__=$initialStateJson;</script>"
    // String.replace swaps every occurrence of the slot or of "</head>". If the HTML has neither,
    // nothing is injected here, and only the page-start and page-finish bootstrap runs remain.
    html = when {
      html.contains("<!--__TALVEVIA_INIT_SLOT__-->") ->
        html.replace("<!--__TALVEVIA_INIT_SLOT__-->", injectedScript)
      else ->
        html.replace("</head>", "$injectedScript</head>")
    }
    // The watchdog state is set before loading, so a rollback reloads this same inline HTML with
    // the same initial state.
    observedWebView = WeakReference(webView)
    watchdogUrl = null
    watchdogInitStateJson = initialStateJson
    beginWatchdogIfHotPack()
    // The base URL places the document on BASE_ORIGIN, so its relative asset URLs and local-db
    // fetches go to HOST and through the interceptor.
    webView.loadDataWithBaseURL("$BASE_ORIGIN/", html, "text/html", "UTF-8", null)
    return true
  }

  /**
   * The watchdog is cancelled first so no reload fires against a WebView being torn down. After
   * observedWebView is cleared, queued emits and replies are dropped.
   */
  fun release() {
    cancelWatchdog()
    AppPackStore.removeReadyToSwapListener(readyToSwapListener)
    observedWebView = null
    bridgeJob.cancel()
  }

  /**
   * One-way actions with no reply. The payload is parsed off the main thread; a blank or malformed
   * payload becomes an empty object, so every action falls back to its defaults. Dispatch is
   * posted to the main thread, and unknown actions do nothing.
   */
  @JavascriptInterface
  fun postMessage(action: String, payloadJson: String?) {
    val payload = try {
      if (payloadJson.isNullOrBlank()) JSONObject() else JSONObject(payloadJson)
    } catch (_: Throwable) {
      JSONObject()
    }
    mainHandler.post {
      when (action) {
        "bootHealthy" -> markBootHealthy()
        "back", "close" -> {
          // "back" and "close" prefer onBack and fall back to onResumeReading; if neither is set
          // nothing happens.
          val handler = onBack ?: onResumeReading
          handler?.invoke()
        }
        "resumeReading" -> {
          onResumeReading?.invoke()
        }
        "openChapter" -> {
          val bookId = payload.optString("bookId", "").trim()
          // The chapter is clamped to at least 1, so 0 or -4 opens chapter 1. The bookId is
          // trimmed but not upper-cased here, unlike the callBridge openChapter methods.
          val chapter = maxOf(1, payload.optInt("chapter", 1))
          if (bookId.isNotEmpty()) {
            onOpenChapter?.invoke(bookId, chapter)
          }
        }
        "setSleepTimer" -> {
          // A negative or missing minutes value becomes 0.
          onSetSleepTimer?.invoke(maxOf(0, payload.optInt("minutes", 0)))
        }
        "pauseChapter" -> {
          chapterAudio?.pause()
        }
        "resumeChapter" -> {
          chapterAudio?.resume()
        }
        "toggleMusic" -> {
          musicPlayer?.toggle()
        }
        "pauseMusic" -> {
          musicPlayer?.pause()
        }
        "stopGoldenVerse" -> {
          homeController?.stopVoice()
        }
        "stopAmbient" -> {
          ambientPlayer?.stop()
        }
        "selectTab" -> {
          val tab = payload.optString("tab", "").trim()
          if (tab.isNotEmpty()) onSetTab?.invoke(tab)
        }
        "setReminder" -> {
          val enabled = payload.optBoolean("enabled", false)
          // A missing hour or minute keeps the currently stored reminder time, so {"enabled":true}
          // alone turns the reminder on at its existing time.
          val hour = payload.optInt("hour", ReadingReminder.hour(appContext))
          val minute = payload.optInt("minute", ReadingReminder.minute(appContext))
          ReadingReminder.apply(appContext, enabled, hour, minute)
        }
        "seekChapter" -> {
          // A missing seconds value seeks to 0.0.
          chapterAudio?.seekTo(payload.optDouble("seconds", 0.0))
        }
        "refreshWidget" -> {
          DailyVerseWidget.refreshAll(appContext)
        }
        else -> {
          // Unhandled action
        }
      }
    }
  }

  /**
   * Request/response calls. The method name is trimmed before matching, but the unknown-method
   * error echoes it untrimmed. Quick UI and player work is posted to mainHandler, while pack,
   * share, sign-out and download work is launched on bridgeScope.
   */
  @JavascriptInterface
  fun callBridge(callId: String, method: String, payloadJson: String?) {
    // Every branch must end in resolveBridgeOk or resolveBridgeErr with this callId. Otherwise the
    // JS promise in TalveViaBridge.call stays pending for good.
    val payload = try {
      if (payloadJson.isNullOrBlank()) JSONObject() else JSONObject(payloadJson)
    } catch (_: Throwable) {
      JSONObject()
    }
    when (method.trim()) {
      "sys.setReminder" -> mainHandler.post {
        val enabled = payload.optBoolean("enabled", false)
        val hour = payload.optInt("hour", ReadingReminder.hour(appContext))
        val minute = payload.optInt("minute", ReadingReminder.minute(appContext))
        val applied = ReadingReminder.apply(appContext, enabled, hour, minute)
        // The reply reports apply's result and then re-reads the stored values, so the page sees
        // what was saved rather than what it sent.
        resolveBridgeOk(
          callId,
          JSONObject()
            .put("applied", applied)
            .put("enabled", ReadingReminder.enabled(appContext))
            .put("hour", ReadingReminder.hour(appContext))
            .put("minute", ReadingReminder.minute(appContext))
        )
      }
      "sys.syncWidget" -> mainHandler.post {
        val verse = payload.optJSONObject("verse")
        if (verse != null) {
          val text = verse.optString("text", "").trim()
          val reference = verse.optString("reference", "").trim()
          // A missing or blank verseKey falls back to a fixed default key.
          val verseKey = verse.optString("verseKey", "MAT.23.12").trim().ifEmpty { "MAT.23.12" }
          // A widget push needs both non-blank text and a reference. Otherwise, or without a verse
          // object, the widgets only refresh.
          if (text.isNotEmpty() && reference.isNotEmpty()) {
            DailyVerseWidget.push(appContext, text, reference, verseKey)
          } else {
            DailyVerseWidget.refreshAll(appContext)
          }
        } else {
          DailyVerseWidget.refreshAll(appContext)
        }
        resolveBridgeOk(callId, JSONObject().put("ok", true))
      }
      "bible.openChapter", "shell.openChapter", "reader.openChapter" -> mainHandler.post {
        // Upper-cased here, so "jhn" becomes "JHN". The call resolves with the normalized values
        // even when onOpenChapter is unset.
        val bookId = payload.optString("bookId", "").trim().uppercase(Locale.ROOT)
        val chapter = maxOf(1, payload.optInt("chapter", 1))
        if (bookId.isEmpty()) {
          resolveBridgeErr(callId, "missing_book_id")
          return@post
        }
        onOpenChapter?.invoke(bookId, chapter)
        resolveBridgeOk(
          callId,
          JSONObject()
            .put("bookId", bookId)
            .put("chapter", chapter)
        )
      }
      "shell.setTab" -> mainHandler.post {
        val tab = payload.optString("tab", "").trim()
        // A blank route becomes null, so emitTabSelected leaves the route key out of the event.
        val route = payload.optString("route", "").trim().ifEmpty { null }
        if (tab.isEmpty()) {
          resolveBridgeErr(callId, "missing_tab")
          return@post
        }
        onSetTab?.invoke(tab)
        // Echoes the change as a shell.tabSelected event, so page listeners see tab changes
        // whatever their source.
        emitTabSelected(tab, route)
        resolveBridgeOk(callId, JSONObject().put("tab", tab))
      }
      "shell.goBack", "shell.back" -> mainHandler.post {
        (onBack ?: onResumeReading)?.invoke()
        resolveBridgeOk(callId, JSONObject().put("ok", true))
      }
      "shell.setTheme" -> mainHandler.post {
        // Normalized input, for example "Dark " becomes "dark" and "sepia" becomes "system". The
        // value is persisted before the callback fires. "system" uses the light background like
        // "light".
        val mode = payload.optString("mode", "system").trim().lowercase(Locale.ROOT)
        val normalized = if (mode == "light" || mode == "dark" || mode == "system") mode else "system"
        appContext.getSharedPreferences("talvevia.appearance", Context.MODE_PRIVATE)
          .edit()
          .putString("mode", normalized)
          .apply()
        onSetTheme?.invoke(normalized)
        observedWebView?.get()?.setBackgroundColor(
          if (normalized == "dark") Color.parseColor("#1A1512") else Color.parseColor("#ECD9B9"),
        )
        resolveBridgeOk(callId, JSONObject().put("mode", normalized))
      }
      "shell.haptic" -> mainHandler.post {
        // The lowercased style is echoed back even when unknown; triggerHaptic treats unknown
        // styles like "light".
        val style = payload.optString("style", "light").trim().lowercase(Locale.ROOT)
        triggerHaptic(style)
        resolveBridgeOk(callId, JSONObject().put("style", style))
      }
      "shell.bootHealthy", "pack.bootHealthy" -> mainHandler.post {
        markBootHealthy()
        resolveBridgeOk(callId, JSONObject().put("ok", true))
      }
      "sys.shareImage" -> bridgeScope.launch { handleShareImage(payload, callId) }
      "auth.getSession" -> mainHandler.post {
        val session = readSessionJson()
        resolveBridgeOk(callId, session)
      }
      "auth.signIn" -> mainHandler.post {
        val provider = payload.optString("provider", "email").trim().lowercase(Locale.ROOT)
        onAuthSignIn?.invoke(provider)
        resolveBridgeOk(callId, JSONObject().put("started", true).put("provider", provider))
      }
      "auth.signOut" -> bridgeScope.launch { handleSignOut(callId) }
      "audio.intent" -> mainHandler.post {
        // runCatching turns any player exception into an error reply carrying its message, or
        // "audio_intent_failed" when the message is null.
        runCatching { handleAudioIntent(payload) }
          .onSuccess { state -> resolveBridgeOk(callId, state) }
          .onFailure { resolveBridgeErr(callId, it.message ?: "audio_intent_failed") }
      }
      "pack.status" -> bridgeScope.launch {
        resolveBridgeOk(callId, PackStore.appPackStatusJson(appContext))
      }
      "pack.checkNow" -> bridgeScope.launch {
        // Forces a check of the app pack and then of installed packs. Only the app pack result is
        // reported, with a missing bundleId sent as JSON null.
        val result = PackStore.refreshAppPackSync(appContext, true)
        PackStore.refreshInstalledPacksSync(appContext, true)
        val response = JSONObject()
          .put("reachable", result.reachable)
          .put("bundleId", result.bundleId ?: JSONObject.NULL)
          .put("downloadedFiles", result.downloadedFiles)
          .put("reusedFiles", result.reusedFiles)
          .put("readyToSwap", result.readyToSwap)
        // Re-emit so the web bundle learns about a pack that is ready to swap.
        if (result.readyToSwap && result.bundleId != null) {
          // Sent here as well as through readyToSwapListener, so the page learns of the swap from
          // this call's own result.
          emitPackReadyToSwap(result.bundleId!!)
        }
        resolveBridgeOk(callId, response)
      }
      "pack.commitSwap" -> bridgeScope.launch { handleCommitSwap(callId) }
      "pack.downloadTranslation" -> bridgeScope.launch { handleDownloadTranslation(payload, callId) }
      else -> {
        // Every unmatched method still resolves, so the page's promise rejects with
        // "unknown_method:<name>".
        resolveBridgeErr(callId, "unknown_method:$method")
      }
    }
  }

  /**
   * Handles audio.intent: applies the action to the player of the given stream and returns
   * (and broadcasts) the resulting audio state.
   */
  private fun handleAudioIntent(payload: JSONObject): JSONObject {
    val stream = payload.optString("stream", "").trim().lowercase(Locale.ROOT)
    val action = payload.optString("action", "").trim().lowercase(Locale.ROOT)
    // origin is only logged; it does not change what any action does.
    val origin = payload.optString("origin", "kernel").trim().ifEmpty { "kernel" }
    // Action arguments sit in a nested "payload" object, separate from stream and action.
    val body = payload.optJSONObject("payload") ?: JSONObject()
    Log.i(TAG_PLAYBACK, "bridge audio.intent stream=$stream action=$action origin=$origin")
    // An unknown stream or action changes nothing, but the current state is still broadcast and
    // returned.
    when (stream) {
      "scripture" -> when (action) {
        "play", "resume" -> {
          // Start the named chapter directly; otherwise resume the current chapter audio.
          val bookId = body.optString("bookId", "").trim().uppercase(Locale.ROOT)
          val chapter = body.optInt("chapter", 0)
          val translationId = body.optString("translationId", "").trim().ifEmpty { null }
          // A direct start needs a bookId, a chapter of at least 1 and an onPlayChapter handler.
          // For example, {bookId:"jhn",chapter:3} starts "JHN" 3, while a missing chapter reads as
          // 0 and only resumes.
          val startedDirect = bookId.isNotEmpty() && chapter >= 1 && onPlayChapter != null
          if (startedDirect) onPlayChapter?.invoke(bookId, chapter, translationId)
          else chapterAudio?.resume()
        }
        "pause" -> chapterAudio?.pause()
        "toggle" -> chapterAudio?.toggle()
        "next", "skipnext" -> chapterAudio?.onSkipNext?.invoke()
        "cycleloop" -> chapterAudio?.cycleLoop()
        "cyclerate" -> chapterAudio?.cycleRate()
        "seek" -> chapterAudio?.seekTo(body.optDouble("seconds", 0.0))
        "sleeptimer" -> onSetSleepTimer?.invoke(maxOf(0, body.optInt("minutes", 0)))
      }
      "music" -> when (action) {
        "play", "resume" -> {
          // An index takes priority over an album. The index path calls select without resume, so
          // whether it starts playing is up to MusicPlayer.
          if (body.has("index")) musicPlayer?.select(body.optInt("index", 0))
          else {
            val album = body.optString("album", "").trim()
            // A blank album keeps the current album, and playback resumes either way.
            if (album.isNotEmpty()) musicPlayer?.selectAlbum(album)
            musicPlayer?.resume()
          }
        }
        "pause" -> musicPlayer?.pause()
        "toggle" -> musicPlayer?.toggle()
        "next" -> musicPlayer?.next()
        "prev", "previous" -> musicPlayer?.previous()
        "seek" -> musicPlayer?.seekTo(body.optDouble("seconds", 0.0))
        "seekratio" -> musicPlayer?.seekRatio(body.optDouble("ratio", 0.0))
        "selecttrack" -> musicPlayer?.select(body.optInt("index", 0))
        "selectalbum" -> {
          // A blank album name is ignored here rather than passed on.
          val album = body.optString("album", "").trim()
          if (album.isNotEmpty()) musicPlayer?.selectAlbum(album)
        }
        "togglerepeatall" -> musicPlayer?.toggleRepeatAll()
        "togglerepeatone" -> musicPlayer?.toggleRepeatOne()
        "sleeptimer" -> onSetSleepTimer?.invoke(maxOf(0, body.optInt("minutes", 0)))
      }
      "verse" -> when (action) {
        "play", "start", "resume" -> homeController?.startVoice()
        "stop", "pause" -> homeController?.stopVoice()
        "toggle" -> homeController?.toggleVoice()
        "next", "advance" -> homeController?.let { it.advance(body.optBoolean("play", it.voiceOn)) }
        "sleeptimer" -> onSetSleepTimer?.invoke(maxOf(0, body.optInt("minutes", 0)))
      }
      "ambient" -> when (action) {
        "play", "start" -> ambientPlayer?.start(body.optString("slotId", "scene-rain"))
        "stop", "pause" -> ambientPlayer?.stop()
        "toggle" -> ambientPlayer?.toggle()
      }
    }
    // Broadcast the post-mutation snapshot.
    val state = buildAudioStateJson()
    // The same object is broadcast to all listeners and returned as the call's reply.
    emit("audio.state", state)
    return state
  }

  /**
   * Builds the four-part snapshot sent as audio.state. Absent players report false, 0, empty
   * strings or JSON null, plus loopMode "forward", rate 1.0 and repeatMode "all", so the page
   * always gets every key.
   */
  private fun buildAudioStateJson(): JSONObject {
    val cp = chapterAudio
    val mp = musicPlayer
    val vc = homeController
    val ap = ambientPlayer
    val scripture = JSONObject().apply {
      put("isPlaying", cp?.isPlaying == true)
      put("isLoading", cp?.isLoading == true)
      put("wantsPlayback", cp?.wantsPlayback == true)
      put("currentTime", cp?.currentTime ?: 0.0)
      put("duration", cp?.duration ?: 0.0)
      put("activeVerse", cp?.activeVerse ?: JSONObject.NULL)
      put("activeVerseProgress", cp?.activeVerseProgress ?: 0.0)
      // The loop mode enum name is lowercased, so the page sees lowercase strings.
      put("loopMode", cp?.loopMode?.name?.lowercase(Locale.ROOT) ?: "forward")
      put("rate", cp?.rate ?: 1.0)
    }
    val music = JSONObject().apply {
      put("isPlaying", mp?.isPlaying == true)
      put("isLoading", mp?.isLoading == true)
      put("album", mp?.album ?: "")
      put("trackIndex", mp?.trackIndex ?: 0)
      // A missing track is sent as JSON null, not an empty string, for both id and title.
      put("trackId", mp?.track?.id ?: JSONObject.NULL)
      put("trackTitle", mp?.track?.localizedTitle ?: JSONObject.NULL)
      put("currentTime", mp?.currentTime ?: 0.0)
      put("duration", mp?.displayDuration ?: 0.0)
      put("repeatMode", mp?.repeatMode?.raw ?: "all")
    }
    val verse = JSONObject().apply {
      put("voiceOn", vc?.voiceOn == true)
      put("isPlaying", vc?.player?.isPlaying == true)
      put("voiceAvailable", vc?.voiceAvailable == true)
      put("verseKey", vc?.verseKey ?: "")
      put("text", vc?.verse?.text ?: "")
      put("reference", vc?.verse?.reference ?: "")
    }
    val ambient = JSONObject().apply {
      put("isOn", ap?.isOn == true)
      put("slotId", ap?.slotId ?: JSONObject.NULL)
    }
    return JSONObject()
      .put("scripture", scripture)
      .put("music", music)
      .put("verse", verse)
      .put("ambient", ambient)
  }

  /**
   * Callable from any thread; the snapshot is built on the main thread, where the players are
   * driven.
   */
  fun emitAudioState() {
    // Broadcast the current player state to the web bundle.
    mainHandler.post { emit("audio.state", buildAudioStateJson()) }
  }

  /**
   * Shared by readyToSwapListener and pack.checkNow, so both send the same event shape.
   */
  fun emitPackReadyToSwap(bundleId: String) {
    val payload = JSONObject().put("bundleId", bundleId)
    emit("pack.readyToSwap", payload)
  }

  /**
   * Negative heights become 0. The dp value is written as a CSS pixel variable and also emitted as
   * shell.keyboardHeight; 320 becomes '320px'.
   */
  fun emitKeyboardHeight(heightDp: Int) {
    val safeHeight = maxOf(0, heightDp)
    mainHandler.post {
      val webView = observedWebView?.get() ?: return@post
      val script = """
        if (document.documentElement) {
          document.documentElement.style.setProperty('--talvevia-ime-height', '${safeHeight}px');
        }
        if (window.__talveviaEmit) {
          window.__talveviaEmit('shell.keyboardHeight', { heightDp: $safeHeight });
        }
      """.trimIndent()
      webView.evaluateJavascript(script, null)
    }
  }

  /** Forwards the hardware back press into the web bundle. */
  fun emitBackPressed() {
    // Sends an empty payload; the page decides what the back press does.
    emit("shell.backPressed", JSONObject())
  }

  /**
   * The route key is added only when non-blank; a null or "  " route leaves it out.
   */
  @Throws(JSONException::class)
  fun emitTabSelected(tab: String, route: String? = null) {
    val payload = JSONObject()
      .put("tab", tab)
    if (!route.isNullOrBlank()) payload.put("route", route)
    emit("shell.tabSelected", payload)
  }

  fun emit(event: String, payload: JSONObject = JSONObject()) {
    // JSONObject.quote makes the event name a JS string literal, and the payload's JSON text is
    // itself a valid JS expression.
    val quotedEvent = JSONObject.quote(event)
    // Serialized before posting, so later changes to the payload object do not alter what is sent.
    val payloadJson = payload.toString()
    mainHandler.post {
      val webView = observedWebView?.get() ?: return@post
      // Events sent before the bootstrap has defined __talveviaEmit are dropped.
      val script = "window.__talveviaEmit && window.__talveviaEmit($quotedEvent, $payloadJson);"
      webView.evaluateJavascript(script, null)
    }
  }

  /**
   * A callId the page no longer has pending is ignored by __talveviaResolve.
   */
  internal fun resolveBridgeOk(callId: String, payload: JSONObject) {
    val quotedCallId = JSONObject.quote(callId)
    // Captured now, as in emit; the posted script carries a fixed JSON snapshot.
    val payloadJson = payload.toString()
    mainHandler.post {
      val webView = observedWebView?.get() ?: return@post
      webView.evaluateJavascript(
        "window.__talveviaResolve && window.__talveviaResolve($quotedCallId, true, $payloadJson);",
        null
      )
    }
  }

  /**
   * The message becomes a JS string, which __talveviaResolve rejects with as an Error message.
   */
  internal fun resolveBridgeErr(callId: String, message: String) {
    val quotedCallId = JSONObject.quote(callId)
    val quotedMessage = JSONObject.quote(message)
    mainHandler.post {
      val webView = observedWebView?.get() ?: return@post
      webView.evaluateJavascript(
        "window.__talveviaResolve && window.__talveviaResolve($quotedCallId, false, $quotedMessage);",
        null
      )
    }
  }

  /**
   * Returns false when both inputs are empty, when the image has no "base64," part, or when
   * decoding or writing throws. A chooser that fails to open later on the main thread does not
   * change this result.
   */
  internal fun shareImageOrText(image: String, text: String): Boolean {
    return runCatching {
      val shareIntent = if (image.isEmpty()) {
        if (text.isEmpty()) return false
        Intent(Intent.ACTION_SEND).apply {
          type = "text/plain"
          putExtra(Intent.EXTRA_TEXT, text)
        }
      } else {
        // Takes the data after "base64,", so "data:image/png;base64,AAAA" yields "AAAA".
        val marker = "base64,"
        val base64 = image.substringAfter(marker, "")
        if (base64.isEmpty()) return false
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        // Only a "data:image/jpeg" prefix gives a .jpg; every other image type is written and
        // labelled as PNG.
        val isJpeg = image.startsWith("data:image/jpeg", ignoreCase = true)
        val extension = if (isJpeg) "jpg" else "png"
        val mimeType = if (extension == "jpg") "image/jpeg" else "image/png"
        val cacheDir = File(appContext.cacheDir, "share").apply {
          if (!exists()) mkdirs()
        }
        // A fixed file name, so each share overwrites the previous card.
        val shareFile = File(cacheDir, "talvevia-share-card.$extension")
        shareFile.outputStream().use { output ->
          output.write(bytes)
        }
        // The authority must match a FileProvider declared for this package.
        val uri = FileProvider.getUriForFile(
          appContext,
          "${appContext.packageName}.fileprovider",
          shareFile
        )
        Intent(Intent.ACTION_SEND).apply {
          type = mimeType
          putExtra(Intent.EXTRA_STREAM, uri)
          if (text.isNotEmpty()) putExtra(Intent.EXTRA_TEXT, text)
          // Lets the receiving app read the content URI.
          addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
      }
      val chooser = Intent.createChooser(shareIntent, null).apply {
        // Needed when the chooser is started from a non-activity context, as in the fallback
        // below.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      mainHandler.post {
        try {
          // The constructor's context is tried first, with the application context as fallback.
          context.startActivity(chooser)
        } catch (_: Throwable) {
          appContext.startActivity(chooser)
        }
      }
    }.isSuccess
  }

  /**
   * Tries the WebView's haptic feedback first. "success" maps to CONFIRM on API 30+ and LONG_PRESS
   * before that, "medium" to CONTEXT_CLICK, and anything else to CLOCK_TICK. If handled,
   * non-success styles stop there; "success", an unhandled style or a missing WebView go on to the
   * vibrator.
   */
  private fun triggerHaptic(style: String) {
    val view = observedWebView?.get()
    if (view != null) {
      val handled = view.performHapticFeedback(
        when {
          style == "success" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            HapticFeedbackConstants.CONFIRM
          } else {
            HapticFeedbackConstants.LONG_PRESS
          }
          style == "medium" -> HapticFeedbackConstants.CONTEXT_CLICK
          else -> HapticFeedbackConstants.CLOCK_TICK
        }
      )
      if (handled && style != "success") return
    }

    // VibratorManager exists from API 31. Older versions use the deprecated single Vibrator
    // service. A missing service ends without vibrating.
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      (appContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
      @Suppress("DEPRECATION")
      appContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    } ?: return
    if (!vibrator.hasVibrator()) return

    // One-shot durations in milliseconds and amplitudes in 1–255: 22/190, 18/130 and 12/60, from
    // strongest to lightest.
    val effect = when (style) {
      "success" -> VibrationEffect.createOneShot(22, 190)
      "medium" -> VibrationEffect.createOneShot(18, 130)
      else -> VibrationEffect.createOneShot(12, 60)
    }
    // Any exception thrown by vibrate is dropped.
    runCatching { vibrator.vibrate(effect) }
  }

  /**
   * The in-memory auth store wins when it has a user. Otherwise the persisted session string is
   * parsed, and only that branch reports expiresAt. With neither, the reply is signedIn false with
   * a null user.
   */
  private fun readSessionJson(): JSONObject {
    val user = authStore?.user
    if (user != null) {
      return JSONObject()
        .put("signedIn", true)
        .put("isAdmin", authStore!!.isAdmin)
        .put("sessionToken", authStore.sessionToken ?: JSONObject.NULL)
        .put("user", userToJson(user))
    }

    val sharedPreferences = appContext.getSharedPreferences("member-auth", Context.MODE_PRIVATE)
    val raw = sharedPreferences.getString("talvevia.mobile.member-session.v1", null)
    val parsed = raw?.let { MemberAuthRules.parseSession(it) }
    if (parsed != null) {
      return JSONObject()
        .put("signedIn", true)
        .put("isAdmin", parsed.user.isAdmin == true)
        .put("expiresAt", parsed.expiresAt)
        .put("sessionToken", parsed.sessionToken)
        .put("user", userToJson(parsed.user))
    }

    return JSONObject()
      .put("signedIn", false)
      .put("user", JSONObject.NULL)
  }

  /**
   * Optional fields that are null become JSON null, so the page always sees the same key set.
   */
  private fun userToJson(user: MemberUser): JSONObject {
    return JSONObject()
      .put("id", user.id)
      .put("email", user.email)
      .put("name", user.name)
      .put("locale", user.locale ?: JSONObject.NULL)
      .put("createdAt", user.createdAt ?: JSONObject.NULL)
      .put("isAdmin", user.isAdmin ?: JSONObject.NULL)
  }

  /**
   * Reached from postMessage "bootHealthy" and from both bootHealthy bridge methods, all on the
   * main thread where the watchdog runs. The flag is set before the timer is cancelled.
   */
  private fun markBootHealthy() {
    bootHealthyReceived = true
    cancelWatchdog()
    onBootHealthy?.invoke()
  }

  /**
   * A false result lets the WebView load the URL itself, which happens for a null scheme and the
   * listed schemes. Any other scheme returns true, so the WebView never navigates to it even when
   * no app opens it.
   */
  private fun openExternalUrl(uri: Uri): Boolean {
    return when (uri.scheme?.lowercase(Locale.ROOT)) {
      null -> false
      "about", "blob", "data", "file", "javascript" -> false
      "intent" -> {
        // An intent: URL that fails to parse is still consumed (true), so the WebView does not try
        // to load it.
        val launchIntent = runCatching {
          Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
        }.getOrNull() ?: return true

        // With BROWSABLE added and component and selector cleared, the intent can resolve only to
        // activities that accept browsable links.
        launchIntent.addCategory(Intent.CATEGORY_BROWSABLE)
        launchIntent.component = null
        launchIntent.selector = null
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val opened = runCatching {
          appContext.startActivity(launchIntent)
        }.isSuccess

        if (!opened) {
          // When no activity starts, browser_fallback_url from the intent extras is opened as a
          // plain view instead, if present.
          val fallbackUrl = launchIntent.getStringExtra("browser_fallback_url")
          if (fallbackUrl != null) {
            runCatching {
              val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              }
              appContext.startActivity(fallbackIntent)
            }
          }
        }
        true
      }
      else -> {
        // Failures such as no app for the scheme are ignored; the navigation is still consumed.
        runCatching {
          appContext.startActivity(
            Intent(Intent.ACTION_VIEW, uri).apply {
              addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
          )
        }
        true
      }
    }
  }

  /**
   * Loads the "chapters" object of companion-index.json from assets once. Entries are keyed like
   * "JHN.3". A missing or malformed file yields an empty object.
   */
  private fun getCompanionChaptersJson(): JSONObject {
    cachedCompanionChapters?.let { return it }
    val chapters = runCatching {
      val text = appContext.assets.open("companion-index.json")
        .bufferedReader(Charsets.UTF_8)
        .use { it.readText() }
      JSONObject(text).optJSONObject("chapters") ?: JSONObject()
    }.getOrElse { JSONObject() }
    cachedCompanionChapters = chapters
    return chapters
  }

  /**
   * Matches the raw path including its leading slash. Query parameters are not part of the path
   * and are read by each handler.
   */
  private fun handleLocalDbRequest(uri: Uri): WebResourceResponse {
    return when (uri.path ?: "") {
      "/local-db/translations" -> handleLocalDbTranslations()
      "/local-db/chapter" -> handleLocalDbChapter(uri)
      "/local-db/search" -> handleLocalDbSearch(uri)
      "/local-db/xrefs" -> handleLocalDbXrefs(uri)
      "/local-db/info-edition" -> handleLocalDbInfoEdition(uri)
      "/local-db/verse-timings" -> handleLocalDbVerseTimings(uri)
      else -> jsonResponse(
        404,
        "Not Found",
        JSONObject().put("error", "unknown_local_db_route"),
      )
    }
  }

  /**
   * Lists every catalog translation. BUNDLED counts as installed, DOWNLOAD asks
   * TranslationDownloader, and ONLINE is never installed. "downloaded" and "installed" carry the
   * same value.
   */
  private fun handleLocalDbTranslations(): WebResourceResponse {
    val items = JSONArray()
    for (t in ScriptureTranslation.all) {
      val installed = when (t.delivery) {
        TranslationDelivery.BUNDLED -> true
        TranslationDelivery.DOWNLOAD -> TranslationDownloader.isInstalled(appContext, t.id)
        TranslationDelivery.ONLINE -> false
      }
      items.put(
        JSONObject()
          .put("id", t.id)
          .put(
            "name",
            if (t.language == "en") t.labelEn else t.labelZh,
          )
          .put(
            "shortName",
            if (t.language == "en") t.shortEn else t.shortZh,
          )
          .put("labelZh", t.labelZh)
          .put("labelEn", t.labelEn)
          .put("shortZh", t.shortZh)
          .put("shortZhTw", t.shortZhTw)
          .put("shortEn", t.shortEn)
          .put("language", t.language)
          .put("delivery", t.delivery.name.lowercase(Locale.ROOT))
          .put("bundled", t.delivery == TranslationDelivery.BUNDLED)
          .put("downloaded", installed)
          .put("isLocalText", t.isLocalText)
          .put("installed", installed)
          .put("hasChapterAudio", t.hasChapterAudio)
          .put("downloadUrl", t.downloadUrl),
      )
    }
    return jsonResponse(
      200,
      "OK",
      JSONObject().put("translations", items),
    )
  }

  /**
   * A blank t falls back to the default translation. b is upper-cased and c must parse to at least
   * 1; for example ?b=jhn&c=3 reads "JHN" chapter 3. Bad input returns 400, and a translation that
   * cannot be opened returns 404.
   */
  private fun handleLocalDbChapter(uri: Uri): WebResourceResponse {
    val tId = uri.getQueryParameter("t")?.trim().orEmpty().ifEmpty {
      ScriptureTranslation.DEFAULT.id
    }
    val b = uri.getQueryParameter("b")?.trim()?.uppercase(Locale.ROOT).orEmpty()
    val c = uri.getQueryParameter("c")?.trim()?.toIntOrNull() ?: 0
    // Looked up before validation. An unknown id still serves verses, with the raw id as bookName.
    val book = BibleCatalog.book(b)
    if (b.isEmpty() || c < 1) {
      return jsonResponse(
        400,
        "Bad Request",
        JSONObject().put("error", "invalid_params"),
      )
    }
    val db = ScriptureDatabase.open(appContext, tId)
      ?: return jsonResponse(
        404,
        "Not Found",
        JSONObject().put("error", "translation_not_installed").put("translationId", tId),
      )
    // The scripture database is closed in finally on every return path, and the cross-reference
    // database in its own inner finally.
    try {
      val verses = db.loadChapter(b, c)
      // Verses that have cross-references; a missing xrefs database yields an empty set.
      val xrefDb = XrefDatabase.open(appContext)
      val xrefVerses: Set<Int> = xrefDb?.let {
        try {
          it.versesWithXrefs(b, c)
        } finally {
          it.close()
        }
      } ?: emptySet()
      val versesArr = JSONArray()
      for (v in verses) {
        val verseObj = JSONObject()
          .put("verse", v.number)
          .put("number", v.number)
          .put("text", v.text)
          .put("themeRepeatCount", v.themeRepeatCount)
          .put("isGolden", v.isGolden)
          .put("refCount", if (v.number in xrefVerses) 1 else 0)
        // speechParts is added only when the verse has them, so the key may be absent.
        v.speechParts?.let { parts ->
          val arr = JSONArray()
          for (p in parts) {
            arr.put(JSONObject()
              .put("kind", p.kind.raw)
              .put("text", p.text))
          }
          verseObj.put("speechParts", arr)
        }
        versesArr.put(verseObj)
      }
      val xrefVersesArr = JSONArray()
      // Listed in the set's iteration order; the xrefs route sorts its verses but this one does
      // not.
      for (verseNumber in xrefVerses) xrefVersesArr.put(verseNumber)
      val bookName = book?.name(AppLocale.current) ?: b
      return jsonResponse(
        200,
        "OK",
        JSONObject()
          .put("translationId", tId)
          .put("bookId", b)
          .put("bookName", bookName)
          .put("chapter", c)
          .put("verses", versesArr)
          .put("xrefVerses", xrefVersesArr),
      )
    } finally {
      db.close()
    }
  }

  /**
   * The limit defaults to 50 and is clamped to 1–500, so "0" gives 1, "9999" gives 500 and "abc"
   * gives 50. A chapter scope is built only when b and c are both valid.
   */
  private fun handleLocalDbSearch(uri: Uri): WebResourceResponse {
    val tId = uri.getQueryParameter("t")?.trim().orEmpty().ifEmpty {
      ScriptureTranslation.DEFAULT.id
    }
    val query = uri.getQueryParameter("q")?.trim().orEmpty()
    val limit = uri.getQueryParameter("limit")?.trim()?.toIntOrNull() ?: 50
    val safeLimit = limit.coerceIn(1, 500)
    val scope = ScriptureSearchScope.parse(uri.getQueryParameter("scope"))
    val scopeBookId = uri.getQueryParameter("b")?.trim()?.uppercase(Locale.ROOT).orEmpty()
    val scopeChapter = uri.getQueryParameter("c")?.trim()?.toIntOrNull() ?: 0
    val scopeRef = if (scopeBookId.isEmpty() || scopeChapter < 1) null
    else SearchChapterRef(scopeBookId, scopeChapter)

    // An empty query replies right away without opening any database.
    if (query.isEmpty()) {
      return jsonResponse(
        200,
        "OK",
        JSONObject()
          .put("translationId", tId)
          .put("query", "")
          .put("total", 0)
          .put("hits", JSONArray()),
      )
    }

    val db = ScriptureDatabase.open(appContext, tId)
      ?: return jsonResponse(
        404,
        "Not Found",
        JSONObject().put("error", "translation_not_installed").put("translationId", tId),
      )
    try {
      val result = db.search(query, scope, scopeRef)
      val hitsArr = JSONArray()
      // total is the full match count from the search, while hits are cut to safeLimit, so total
      // can exceed the hits length.
      for (hit in result.hits.take(safeLimit)) {
        hitsArr.put(
          JSONObject()
            .put("bookId", hit.bookId)
            .put("bookName", hit.bookName)
            .put("chapter", hit.chapter)
            .put("verse", hit.verse)
            .put("text", hit.text),
        )
      }
      return jsonResponse(
        200,
        "OK",
        JSONObject()
          .put("translationId", tId)
          .put("query", query)
          .put("total", result.total)
          .put("hits", hitsArr),
      )
    } finally {
      db.close()
    }
  }

  /**
   * Unlike the chapter route, bad parameters or a missing cross-reference database still answer
   * 200 with an empty list.
   */
  private fun handleLocalDbXrefs(uri: Uri): WebResourceResponse {
    val b = uri.getQueryParameter("b")?.trim()?.uppercase(Locale.ROOT).orEmpty()
    val c = uri.getQueryParameter("c")?.trim()?.toIntOrNull() ?: 0
    if (b.isEmpty() || c < 1) {
      return jsonResponse(200, "OK", JSONObject().put("xrefs", JSONArray()))
    }
    val db = XrefDatabase.open(appContext)
      ?: return jsonResponse(200, "OK", JSONObject().put("xrefs", JSONArray()))
    try {
      val result = JSONArray()
      // Verses are sorted ascending, and those whose group has no outgoing targets are left out.
      val verses = db.versesWithXrefs(b, c).sorted()
      for (vNum in verses) {
        val group = db.verseXrefs(b, c, vNum)
        if (group.outgoing.isEmpty()) continue
        val targets = JSONArray()
        for (t in group.outgoing) {
          targets.put(
            JSONObject()
              .put("bookId", t.bookId)
              .put("chapter", t.chapter)
              .put("verseStart", t.verseStart)
              .put("verseEnd", t.verseEnd)
              .put("priority", t.priority),
          )
        }
        result.put(
          JSONObject()
            .put("verse", vNum)
            .put("outgoing", targets),
        )
      }
      return jsonResponse(200, "OK", JSONObject().put("xrefs", result))
    } finally {
      db.close()
    }
  }

  /**
   * Each markdown key is added only when its variant exists for the chapter. When the database
   * cannot be opened, a download is started and the reply holds only companion data, if any.
   */
  private fun handleLocalDbInfoEdition(uri: Uri): WebResourceResponse {
    val b = uri.getQueryParameter("b")?.trim()?.uppercase(Locale.ROOT).orEmpty()
    val c = uri.getQueryParameter("c")?.trim()?.toIntOrNull() ?: 0
    if (b.isEmpty() || c < 1) {
      return jsonResponse(400, "Bad Request", JSONObject().put("ok", false))
    }
    val result = JSONObject()
    val db = InfoEditionDatabase.open(appContext)
    if (db != null) {
      db.chapter(b, c, InfoEditionVariant.GUIDE, false)?.let {
        result.put("exploreMarkdown", it.markdown)
      }
      db.chapter(b, c, InfoEditionVariant.INFO, false)?.let {
        result.put("infoMarkdown", it.markdown)
      }
      db.chapter(b, c, InfoEditionVariant.INFO, true)?.let {
        result.put("infoEnMarkdown", it.markdown)
      }
      db.close()
    } else {
      InfoEditionDownloader.download(appContext)
    }
    // Companion data is looked up by "BOOK.chapter", for example "JHN.3", whether or not the
    // database opened.
    getCompanionChaptersJson().optJSONObject("$b.$c")?.let {
      result.put("companion", it)
    }
    return jsonResponse(200, "OK", result)
  }

  /**
   * Timings are keyed by translation, book and chapter, with the same default translation as the
   * chapter route. Invalid input gives empty cues.
   */
  private fun handleLocalDbVerseTimings(uri: Uri): WebResourceResponse {
    val b = uri.getQueryParameter("b")?.trim()?.uppercase(Locale.ROOT).orEmpty()
    val c = uri.getQueryParameter("c")?.trim()?.toIntOrNull() ?: 0
    val t = uri.getQueryParameter("t")?.trim().orEmpty().ifEmpty {
      ScriptureTranslation.DEFAULT.id
    }
    if (b.isEmpty() || c < 1) {
      return jsonResponse(200, "OK", JSONObject().put("cues", JSONArray()))
    }
    val db = VerseTimingDatabase.open(appContext)
    if (db == null) {
      // Starts the timing download and marks the reply with preparing true, so the page can ask
      // again later.
      VerseTimingsDownloader.download(appContext)
      return jsonResponse(
        200,
        "OK",
        JSONObject()
          .put("cues", JSONArray())
          .put("preparing", true),
      )
    }
    return try {
      val cues = JSONArray()
      for (cue in db.timings(t, b, c)) {
        cues.put(
          JSONObject()
            .put("verse", cue.verse)
            .put("start", cue.start)
            .put("end", cue.end),
        )
      }
      jsonResponse(200, "OK", JSONObject().put("cues", cues))
    } finally {
      db.close()
    }
  }

  /**
   * Serves a HOST path from the first source that has it. The order is the active app pack (HTML
   * gets the bootstrap), web pack bytes, a local .sqlite file, files/web-pack, and then bundled
   * assets. An extensionless path such as "reader/john" falls back to the entry HTML, and anything
   * else gets a 404.
   */
  private fun serveLocalAsset(relativePath: String): WebResourceResponse {
    val normalized = AppPackManifestRules.normalizeRelativePath(relativePath)
      ?: return notFound()
    // "css/app.css" gives name "app.css" and extension "css", while "reader/john" gives "john" and
    // an empty extension.
    val fileName = normalized.substringAfterLast('/', normalized)
    val ext = fileName.substringAfterLast('.', "")

    val packFile = AppPackStore.openFile(appContext, normalized)
    if (packFile != null) {
      val stream = if (ext.equals("html", ignoreCase = true)) {
        injectBootstrapIntoHtml(packFile.stream)
      } else {
        packFile.stream
      }
      return WebResourceResponse(
        mimeType(ext),
        "utf-8",
        200,
        "OK",
        responseHeaders(),
        stream,
      )
    }

    // Web pack bytes are returned as stored; HTML from this source gets no bootstrap injection
    // here.
    val overridePack = PackStore.loadWebPackFiles(appContext)
    overridePack?.files?.get(normalized)?.let { bytes ->
      return WebResourceResponse(
        mimeType(ext),
        "utf-8",
        200,
        "OK",
        responseHeaders(),
        ByteArrayInputStream(bytes),
      )
    }

    val rawName = fileName.substringBeforeLast('.')
    // "info-edition.sqlite" comes from filesDir; any other name, such as "abc.sqlite", is looked
    // up with TranslationDownloader.localFile using "abc".
    if (ext == "sqlite") {
      val dbFile = if (rawName == "info-edition") {
        File(appContext.filesDir, "info-edition.sqlite")
      } else {
        TranslationDownloader.localFile(appContext, rawName)
      }
      if (dbFile.exists()) {
        return WebResourceResponse(
          mimeType(ext),
          "utf-8",
          200,
          "OK",
          responseHeaders(),
          dbFile.inputStream(),
        )
      }
    }

    val installedOverrides = File(File(appContext.filesDir, "web-pack"), normalized)
    if (installedOverrides.exists()) {
      return WebResourceResponse(
        mimeType(ext),
        "utf-8",
        200,
        "OK",
        responseHeaders(),
        installedOverrides.inputStream(),
      )
    }

    val assetStream = runCatching {
      appContext.assets.open(normalized)
    }.getOrNull()
    if (assetStream != null) {
      return WebResourceResponse(
        mimeType(ext),
        "utf-8",
        200,
        "OK",
        responseHeaders(),
        assetStream,
      )
    }

    // Only extensionless paths reach this fallback, so a missing "x.png" still returns 404.
    if (ext.isEmpty()) {
      val entry = AppPackStore.activeSnapshot(appContext)?.manifest?.entry
        ?: "index.html"
      val snapshot = AppPackStore.openFile(appContext, entry)
      if (snapshot != null) {
        val html = injectBootstrapIntoHtml(snapshot.stream)
        return WebResourceResponse(
          "text/html",
          "utf-8",
          200,
          "OK",
          responseHeaders(),
          html,
        )
      }
    }

    return notFound()
  }

  /**
   * Reads and closes the whole stream. The script goes right after the first exact "<head>", else
   * before the first "</head>", else at the very start. A head tag with attributes falls through
   * to the "</head>" case.
   */
  private fun injectBootstrapIntoHtml(stream: InputStream): InputStream {
    val html = stream.use { it.readBytes().toString(Charsets.UTF_8) }
    val scriptTag = "<script>$bootstrapJS</script>"
    val injected = when {
      html.contains("<head>") -> html.replaceFirst("<head>", "<head>$scriptTag", ignoreCase = false)
      html.contains("</head>") -> html.replaceFirst("</head>", "$scriptTag</head>", ignoreCase = false)
      else -> scriptTag + html
    }
    return ByteArrayInputStream(injected.toByteArray(Charsets.UTF_8))
  }

  /**
   * Used by every local-db route, with the same headers as asset responses.
   */
  private fun jsonResponse(status: Int, reason: String, payload: JSONObject): WebResourceResponse {
    return WebResourceResponse(
      "application/json",
      "utf-8",
      status,
      reason,
      responseHeaders(),
      ByteArrayInputStream(payload.toString().toByteArray(Charsets.UTF_8)),
    )
  }

  /**
   * Case-insensitive, so "PNG" maps like "png"; unknown extensions are served as binary.
   */
  private fun mimeType(ext: String): String {
    return when (ext.lowercase(Locale.ROOT)) {
      "js", "mjs" -> "application/javascript"
      "css" -> "text/css"
      "html" -> "text/html"
      "json" -> "application/json"
      "m4a" -> "audio/mp4"
      "mp3" -> "audio/mpeg"
      "png" -> "image/png"
      "jpg", "jpeg" -> "image/jpeg"
      "webp" -> "image/webp"
      "svg" -> "image/svg+xml"
      "woff" -> "font/woff"
      "woff2" -> "font/woff2"
      "sqlite" -> "application/vnd.sqlite3"
      else -> "application/octet-stream"
    }
  }

  /**
   * The wildcard origin lets scripts read these responses, and no-store keeps the WebView from
   * reusing cached copies after a pack changes.
   */
  private fun responseHeaders(): Map<String, String> {
    return mapOf(
      "Access-Control-Allow-Origin" to "*",
      "Cache-Control" to "no-store, no-cache",
    )
  }

  /**
   * A plain-text 404 used for blocked, unnormalizable and unfound paths.
   */
  private fun notFound(): WebResourceResponse {
    return WebResourceResponse(
      "text/plain",
      "utf-8",
      404,
      "Not Found",
      responseHeaders(),
      ByteArrayInputStream("Not Found".toByteArray(Charsets.UTF_8)),
    )
  }

  companion object {
    /**
     * Must stay equal to the talveviaNativeBridge name that bootstrapJS calls.
     */
    const val BRIDGE_NAME = "talveviaNativeBridge"
    const val HOST = "pack.reader.example"
    /**
     * Used as the base URL for both load methods, so the pages and their relative requests are on
     * HOST.
     */
    const val BASE_ORIGIN = "https://$HOST"
    private const val TAG_PACK = "TalveViaPack"
    private const val TAG_PLAYBACK = "TalveViaPlayback"

    /** If the bundle never reports boot healthy within this window after loading a hot pack,
     *  the pack is rolled back to the builtin. */
    const val WATCHDOG_TIMEOUT_MS = 3_000L
  }

  /**
   * Safe to run many times. The bridge objects are created once per page, guarded by window flags,
   * and talveviaNative is reassigned on each run. Calls use ids "cb_1", "cb_2" and so on, and each
   * event also goes out as a DOM "talvevia:<event>" CustomEvent.
   */
  private val bootstrapJS: String = """
    (function(){
      if (document.documentElement) {
        document.documentElement.style.overscrollBehavior = 'none';
      }
      if (!window.__talveviaCtxHooked) {
        window.__talveviaCtxHooked = true;
        document.addEventListener('contextmenu', function(e){ e.preventDefault(); }, { passive: false });
      }
      if (!window.__talveviaBridgeReady) {
        window.__talveviaBridgeReady = true;
        var pending = {};
        var seq = 0;
        var listeners = {};
        window.__talveviaEmit = function(event, payload) {
          try {
            var list = listeners[event];
            if (list) {
              for (var i = 0; i < list.length; i++) {
                try { list[i](payload); } catch (err) {}
              }
            }
            window.dispatchEvent(new CustomEvent('talvevia:' + event, { detail: payload }));
          } catch (e) {}
        };
        window.__talveviaResolve = function(id, ok, valueOrError) {
          var entry = pending[id];
          if (!entry) return;
          delete pending[id];
          if (ok) entry.resolve(valueOrError);
          else entry.reject(new Error(typeof valueOrError === 'string' ? valueOrError : 'Bridge error'));
        };
        window.TalveViaBridge = {
          platform: 'android',
          call: function(method, params) {
            return new Promise(function(resolve, reject) {
              if (!window.talveviaNativeBridge || !window.talveviaNativeBridge.callBridge) {
                reject(new Error('TalveViaBridge unavailable'));
                return;
              }
              var id = 'cb_' + (++seq);
              pending[id] = { resolve: resolve, reject: reject };
              try {
                window.talveviaNativeBridge.callBridge(id, String(method || ''), JSON.stringify(params || {}));
              } catch (err) {
                delete pending[id];
                reject(err);
              }
            });
          },
          on: function(event, fn) {
            if (typeof fn !== 'function') return function(){};
            if (!listeners[event]) listeners[event] = [];
            listeners[event].push(fn);
            return function() {
              var arr = listeners[event];
              if (!arr) return;
              var idx = arr.indexOf(fn);
              if (idx >= 0) arr.splice(idx, 1);
            };
          }
        };
      }
      window.talveviaNative = {
        platform: 'android',
        send: function(action, payload) {
          if (window.talveviaNativeBridge) {
            window.talveviaNativeBridge.postMessage(action, JSON.stringify(payload || {}));
          }
        }
      };
    })();
  """.trimIndent()
}

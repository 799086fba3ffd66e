/*
 * Composes single overlays inside a hand-built Compose scene and drives them by tapping the centre
 * of the text nodes that semantics reports. show builds an activity only to supply LocalContext
 * and Configuration. It then creates a CanvasLayersComposeScene whose platform context records
 * every semantics owner, popups included, and renders the first frames. settle advances the main
 * looper and the frame clock together, texts walks all recorded owners so at and tap can find text
 * anywhere, and tapAt presses, releases and settles. Every test calls show before querying or
 * tapping, and the @After close relies on the scene show set.
 */
package me.talvevia.native_.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.PlatformContext
import androidx.compose.ui.scene.CanvasLayersComposeScene
import androidx.compose.ui.scene.ComposeScene
import androidx.compose.ui.scene.ComposeSceneContext
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsOwner
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import me.talvevia.native_.audio.ChapterAudioPlayer
import me.talvevia.native_.audio.MusicPlayer
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.AppLocalePrefs
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.ReadSize
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.TranslationDownloader
import me.talvevia.native_.data.TranslationPrefs
import me.talvevia.native_.data.VerseBookmarkStore
import me.talvevia.native_.data.VerseHighlightStore
import me.talvevia.native_.data.VerseXrefs
import me.talvevia.native_.data.XrefTarget
import me.talvevia.native_.startReplacementServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.jetbrains.skia.Surface

/** Each overlay composed with the app's stores, wired as RootScreen wires it, and tapped. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@OptIn(InternalComposeUiApi::class)
class OverlaysTest {
    /**
     * Bare activity built only so composables get a real Context and Configuration through the
     * locals that show provides.
     */
    class HostActivity : ComponentActivity()

    /**
     * Robolectric's application; each test's stores and prefs are created on it, so state written
     * through the UI is read back from the same place.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: HostActivity
    private lateinit var scene: ComposeScene
    /**
     * Skia raster surface the same 360 by 1600 size as the scene; render draws into it, and
     * nothing here reads its pixels, since layout and semantics are what the tests use.
     */
    private val canvas = Surface.makeRasterN32Premul(360, 1600).canvas.asComposeCanvas()
    /**
     * Semantics owners currently attached to the scene, kept in step by the listener in show;
     * popups and sheets add owners of their own, which is why texts searches this whole list and
     * not one root.
     */
    private val owners = mutableListOf<SemanticsOwner>()
    /**
     * Frame time handed to render, only ever increased; each settle round adds 300 ms, so one
     * settle call of four rounds moves it 1.2 s.
     */
    private var frameNanos = 0L

    @Before
    fun english() {
        // AppLocale.current is global, so it is reset before each test; the SiteCopy.t lookups and
        // the literal English labels the tests tap depend on it.
        AppLocale.current = AppLocale.EN
    }

    /**
     * Closes the scene that show created; each test here calls show, so scene is set by the time
     * this runs.
     */
    @After
    fun close() = scene.close()

    /** A scene like the activity's, whose semantics (also of popups) the test can read. */
    private fun show(content: @Composable () -> Unit) {
        // The activity is only a source of Context and Configuration; the scene below is driven
        // directly and is not set as the activity's content.
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Keeps owners in step as owners come and go so texts can search popups too; change and
        // layout events are ignored because each query walks the tree afresh.
        val listener = object : PlatformContext.SemanticsOwnerListener {
            override fun onSemanticsOwnerAppended(semanticsOwner: SemanticsOwner) { owners += semanticsOwner }
            override fun onSemanticsOwnerRemoved(semanticsOwner: SemanticsOwner) { owners -= semanticsOwner }
            override fun onSemanticsChange(semanticsOwner: SemanticsOwner) {}
            override fun onLayoutChange(semanticsOwner: SemanticsOwner, semanticsNodeId: Int) {}
        }
        // Delegates everything to PlatformContext.Empty except the semantics listener, so the
        // scene's only platform hook is owner reporting.
        val platform = object : PlatformContext by PlatformContext.Empty {
            override val semanticsOwnerListener = listener
        }
        // Density 1 makes one dp equal one pixel, so the dp offsets worked out in the tests, such
        // as the swatch offset, apply directly to window coordinates.
        scene = CanvasLayersComposeScene(
            Density(1f), size = IntSize(360, 1600), coroutineContext = Dispatchers.Main,
            composeSceneContext = object : ComposeSceneContext { override val platformContext = platform },
        )
        scene.setContent {
            // Supplies the Android locals by hand, since this scene is not hosted in the activity;
            // composables reading LocalContext get the activity.
            CompositionLocalProvider(LocalContext provides activity, LocalConfiguration provides activity.resources.configuration) {
                // Same appearance and text-sizing hosts as the other UI tests, so theme and font
                // scaling are in effect for every overlay.
                AppAppearance { AppTextSizingHost { content() } }
            }
        }
        // Runs the first frames so the initial composition, layout and entrance effects are done
        // before the test reads semantics.
        settle()
    }

    /**
     * Four rounds of draining the main looper and then rendering a frame 300 ms later: the looper
     * runs posted work and Dispatchers.Main coroutines, and the render applies recomposition,
     * layout and animation at the new time. One round can leave a state change that needs another
     * frame, hence the repeats.
     */
    private fun settle() = repeat(4) {
        shadowOf(getMainLooper()).idle()
        frameNanos += 300_000_000L
        scene.render(canvas, frameNanos)
    }

    /**
     * Polls done with a settle between tries, for up to 200 tries of a 25 ms sleep each (about
     * five seconds of sleeping), then fails with the label; used where the awaited result arrives
     * asynchronously.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            Thread.sleep(25)
            settle()
        }
        throw AssertionError("timed out: $what")
    }

    private fun texts(): List<Pair<String, SemanticsNode>> {
        // Depth-first over unmerged nodes, parent before children, so a text inside a clickable
        // row keeps its own node and bounds.
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        // A node can carry several Text entries and each becomes a pair, so a node appears once
        // per string. The order follows owners and then tree order, which the last flag of at
        // relies on.
        return owners.flatMap { walk(it.unmergedRootSemanticsNode) }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to node } }
    }

    /**
     * Returns the window-coordinate centre of the first node showing exactly this text, or of the
     * final one with last, and fails the test if none does. Tests use last when an open sheet
     * repeats a label already on screen under it.
     */
    private fun at(text: String, last: Boolean = false): Offset {
        val hits = texts().filter { it.first == text }
        assertTrue("no \"$text\" on screen", hits.isNotEmpty())
        return (if (last) hits.last() else hits.first()).second.boundsInWindow.center
    }

    private fun tap(text: String, last: Boolean = false) = tapAt(at(text, last))

    /**
     * A press and a release at one point with no move between make a tap rather than a drag;
     * settle afterwards lets the click's state changes recompose before the test asserts.
     */
    private fun tapAt(point: Offset) {
        scene.sendPointerEvent(PointerEventType.Press, point)
        scene.sendPointerEvent(PointerEventType.Release, point)
        settle()
    }

    @Test
    fun drawerSetsTheLanguageShowsSyncAndAsksBeforeDeletingTheAccount() {
        // Compose state, so setting it in the delete callback adds the ConfirmSheet on the next
        // frame.
        var confirming by mutableStateOf(false)
        var deletions = 0
        // The sync line is computed once, before composing, from a freshly created engine; the
        // first check expects it to read as never synced.
        val sync = syncDetailText(MemberReadingSyncEngine(app), AppLocale.EN)
        show {
            // Positional arguments follow NavDrawer's signature; of the callbacks, only the
            // language one (which writes AppLocalePrefs) and the delete-account one (which opens
            // the confirm sheet) do anything here.
            NavDrawer(
                true, AppLocale.EN, null, "Ann", "Sample", sync, "v1.0",
                { AppLocalePrefs.write(app, it) }, {}, {}, {}, {}, {}, {}, false, "08:00", {}, {}, null, {},
                { confirming = true }, {},
            )
            if (confirming) {
                // The sheet's title and confirm button both use the deleteAccount text, so with
                // the drawer's own entry that label is on screen up to three times while the sheet
                // is open.
                ConfirmSheet(
                    SiteCopy.t("native.deleteAccount"), SiteCopy.t("native.deleteAccountConfirm"),
                    SiteCopy.t("native.deleteAccount"), SiteCopy.t("native.cancel"),
                    { deletions++ }, { confirming = false },
                )
            }
        }
        at(SiteCopy.t("native.syncNever"))
        tap("English")
        assertEquals(AppLocale.EN, AppLocalePrefs.read(app))
        // The first match is the drawer's entry; it only opens the sheet, so the deletion count
        // stays at zero.
        tap(SiteCopy.t("native.deleteAccount"))
        assertTrue(confirming)
        assertEquals(0, deletions)
        // With last, the tap lands on the confirm sheet's button, composed after the drawer, and
        // the confirm callback runs exactly once.
        tap(SiteCopy.t("native.deleteAccount"), last = true)
        assertEquals(1, deletions)
    }

    @Test
    fun pickingATranslationDownloadsAndSavesIt() {
        // Local replacement server that the downloader fetches from; it is stopped in finally so
        // that a failed assertion still shuts it down.
        val server = startReplacementServer(app)
        try {
            val prefs = TranslationPrefs(app)
            show {
                // The primary-pick callback saves the picked translation with no secondary; the
                // other saves the default as primary with the picked one as secondary.
                TranslationPanel(
                    ScriptureTranslation.DEFAULT, null, { prefs.save(it, null) }, { prefs.save(ScriptureTranslation.DEFAULT, it) },
                    {}, AppLocale.EN, TranslationDownloader(app), 0,
                )
            }
            tap("Sample Text (English)")
            // The pick reaches prefs only after asynchronous work, so the test polls until prefs
            // name the picked id, then checks the file is installed.
            waitFor("download") { prefs.read().primary.id == "sample-en" }
            assertTrue(TranslationDownloader.isInstalled(app, "sample-en"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun verseBarStoresTheHighlightAndTogglesTheBookmark() {
        val highlights = VerseHighlightStore(app)
        val bookmarks = VerseBookmarkStore(app)
        // The bar's arguments are read from the stores only at composition, so each callback bumps
        // revision and key rebuilds the bar with current values.
        var revision by mutableIntStateOf(0)
        show {
            key(revision) {
                InstantVerseHighlightBar(
                    3, bookmarks.isBookmarked("sample-zh", "JHN", 3, 3),
                    highlights.colors("sample-zh", "JHN", 3, 3).values.firstOrNull(), AppLocale.EN,
                    onPickColor = { highlights.setColor("sample-zh", "JHN", 3, 3, it); revision++ },
                    onCopy = {}, onBookmark = { bookmarks.toggle("sample-zh", "JHN", 3, 3); revision++ },
                    onShareCard = {}, onMultiSelect = {}, onDismiss = {},
                )
            }
        }
        // The first swatch sits 12dp right of the verse label and is 28dp wide.
        val label = texts().first { it.first == "v.3" }.second.boundsInWindow
        // From the comment above: a 12dp gap plus half of a 28dp swatch puts the swatch centre
        // 26dp right of the label's right edge, which is 26 px at density 1, level with the
        // label's centre.
        tapAt(Offset(label.right + 26, label.center.y))
        // single also checks that exactly one colour is stored for this verse.
        assertEquals("#FFB103", highlights.colors("sample-zh", "JHN", 3, 3).values.single())
        // The bookmark button's label follows the stored state, Save before the toggle and Saved
        // after the re-keyed bar picks it up.
        tap("Save")
        assertTrue(bookmarks.isBookmarked("sample-zh", "JHN", 3, 3))
        tap("Saved")
        assertFalse(bookmarks.isBookmarked("sample-zh", "JHN", 3, 3))
    }

    @Test
    fun shareCardWritesAPngAndSharesItsContentUri() {
        var shared = 0
        show { VerseShareCardSheet(VerseSharePayload("John", 3, 16, "For God so loved the world", "Sample"), AppLocale.EN, onShare = { shared++ }, onClose = {}) }
        settle() // the sheet slides in
        tap("Save or share")
        // The card is produced asynchronously, so the test waits for onShare before reading the
        // file.
        waitFor("share") { shared == 1 }
        // The card goes to a fixed name under the share folder in cacheDir, so each share
        // overwrites the previous file.
        val png = File(app.cacheDir, "share/talvevia-verse-card.png").readBytes()
        // A PNG starts with byte 0x89 followed by the ASCII letters PNG, which confirms the format
        // without decoding the image.
        assertEquals(0x89.toByte(), png[0])
        assertEquals("PNG", String(png, 1, 3))
        // Robolectric records activities started from the application; the share is a chooser
        // wrapping the actual send intent.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The class-typed getParcelableExtra exists only on newer API levels, so the deprecated
        // form is used for both extras.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI under the app's FileProvider authority, not a file path, so
        // another app can read the cached card.
        assertEquals("content", uri.scheme)
        assertEquals("${app.packageName}.fileprovider", uri.authority)
    }

    @Test
    fun xrefJumpOpensTheTargetChapter() {
        var opened: XrefTarget? = null
        // Cross-references loaded from app data for these book and numbers; the non-null assertion
        // makes a missing entry fail here.
        val xrefs = VerseXrefs.load(app, "JHN", 3, 2)!!
        show { VerseXrefSheet("John", 3, xrefs, ReadSize.M, {}, { opened = it }, {}, AppLocale.EN) }
        // Tapping a target's label hands its XrefTarget to the jump callback, which the test
        // captures.
        tap("Genesis 2:4")
        assertEquals("GEN", opened?.bookId)
        assertEquals(2, opened?.chapter)
    }

    @Test
    fun sleepTimerSetsThePlayersAndShowsTheTimeLeft() {
        // Own scope for the two players, cancelled at the end after both are released.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val audio = ChapterAudioPlayer(app, scope)
        val music = MusicPlayer(app, scope)
        var open by mutableStateOf(true)
        show {
            if (open) {
                // Shows the chapter player's remaining label if it has one, else the music
                // player's; a picked duration is applied to both players, and the close callback
                // removes the sheet.
                SleepTimerSheet(audio.sleepRemainingLabel ?: music.sleepRemainingLabel, { audio.setSleepTimer(it); music.setSleepTimer(it) }, { open = false })
            }
        }
        tap("30 min")
        // Picking a duration also closed the sheet, as the open flag shows.
        assertFalse(open)
        assertNotNull(audio.sleepRemainingLabel)
        assertNotNull(music.sleepRemainingLabel)
        // Reopening composes the sheet again with the now non-null label, which the next check
        // finds on screen.
        open = true
        settle()
        at(audio.sleepRemainingLabel!!)
        // The off choice goes through the same callback, and both labels read null afterwards.
        tap(SiteCopy.t("native.sleepTimerOff"))
        assertNull(audio.sleepRemainingLabel)
        assertNull(music.sleepRemainingLabel)
        audio.release()
        music.release()
        scope.cancel()
    }

    @Test
    fun barsAndPickersAnswerTheirTaps() {
        // Snapshot state list, so each recorded tap changes its size and switches which surface is
        // composed next.
        val taps = androidx.compose.runtime.mutableStateListOf<String>()
        show {
            VerseFeedbackToast(SiteCopy.t("native.shared"))
            // One surface at a time, switched by tap count: selection sheet, then highlight bar,
            // then a time picker opened at 7:30, whose OK reports those values; the toast stays
            // composed throughout.
            when (taps.size) {
                0 -> VerseSelectionSheet(2, AppLocale.EN, { taps += "copy" }, {})
                1 -> HighlightBar(AppLocale.EN, "#FFB103", false, {}, { taps += "erase" }, {})
                else -> TimePickerSheet("Reminder", 7, 30, "OK", { h, m -> taps += "$h:$m" }, {})
            }
        }
        tap(SiteCopy.t("native.verseMultiCopy"))
        tap(SiteCopy.t("native.highlightErase"))
        tap("OK")
        // The feedback toast's text is still on screen after all three taps.
        at("Shared")
        assertEquals(listOf("copy", "erase", "7:30"), taps)
    }
}

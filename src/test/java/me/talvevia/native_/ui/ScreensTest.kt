/*
 * Renders whole screens in the activity's own Compose scene and drives them through SceneDriver,
 * which taps by text, types, waits for a condition and saves PNG snapshots. A replacement server
 * starts before each test and stops after it together with the shared coroutine scope, so the
 * screens that fetch content or sign in talk to it. show sets the activity's content and then
 * hands its scene to the driver.
 */
package me.talvevia.native_.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.SceneDriver
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.SolidJoys
import me.talvevia.native_.startReplacementServer
import me.talvevia.stubserver.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h852dp-port")
@OptIn(InternalComposeUiApi::class)
class ScreensTest {
    class HostActivity : ComponentActivity()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shared by any players a test creates; cancelled in stopServer along with their coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var server: ReplacementServer
    private lateinit var scene: ImageComposeScene
    /**
     * The lambda reads scene only when called, since scene is lateinit until show sets it.
     */
    private val ui = SceneDriver { scene }

    @Before
    fun startServer() {
        server = startReplacementServer(app)
    }

    @After
    fun stopServer() {
        scope.cancel()
        server.stop()
    }

    private fun show(content: @Composable () -> Unit) {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.setContent { AppAppearance { AppTextSizingHost { content() } } }
        // Takes the scene the activity's setContent produced; the non-null assertion fails the
        // test if there is none.
        scene = activity.composeScene!!
        ui.settle()
    }

    @Test
    fun devotionalNextDayShowsTheNextDate() {
        // Global locale switched to simplified Chinese, so dates on the card are formatted as
        // month and day numbers.
        AppLocale.current = AppLocale.ZH_CN
        val date = mutableStateOf(LocalDate.of(2026, 1, 1))
        val player = DevotionalPlayer(app, scope)
        show { DevotionalScreen(date.value, { date.value = it }, {}, { _, _ -> }, player) }
        // Waits for both the devotional data to be ready and the first day's title to be drawn.
        ui.settle { SolidJoys.state is SolidJoys.State.Ready && ui.shows("新年的起头") }
        // Several texts can match the month-day pattern; the one highest on screen is taken as the
        // card's date.
        fun cardDate() = ui.texts().filter { Regex("\\d+月\\d+日").matches(it.first) }.minBy { it.second.boundsInRoot.top }.first
        assertEquals("1月1日", cardDate())
        // Taps the icon by its glyph text; the change callback moves the state to the next day,
        // and the screen recomposes with it.
        ui.tapText("\ue5cc")
        assertEquals(LocalDate.of(2026, 1, 2), date.value)
        assertEquals("1月2日", cardDate())
        ui.png("screens-devotional")
        player.release()
    }

    @Test
    fun achievementsMedalOpensItsDetail() {
        val store = AchievementStore(app)
        // The trailing lambda is the screen's last parameter and does nothing here.
        show { AchievementsScreen(store, "Reader", AppLocale.EN, LocalParchment.current) {} }
        val notEarned = SiteCopy.t("native.medalNotEarned", AppLocale.EN)
        // The not-earned text appears only in a medal's detail, so it must be absent until a medal
        // is tapped.
        assertTrue(!ui.shows(notEarned))
        ui.tapText("Reading days")
        assertTrue(ui.shows(notEarned))
        ui.png("screens-achievements")
    }

    @Test
    fun signInWithTheServerLinkSucceeds() {
        val auth = MemberAuthStore(app)
        var done = 0
        show { LoginScreen(auth, AppLocale.EN, {}, {}, { done++ }) }
        ui.type("reader@example.com")
        ui.tapText(SiteCopy.t("native.otpSendCode", AppLocale.EN))
        // Waits until the store holds a pick value and the screen shows it; that pick is then
        // appended to the link.
        ui.settle { auth.emailLinkPick?.let { ui.shows(it.toString()) } == true }
        ui.png("screens-sign-in")
        // Requests the link the server issued for the typed email, with the shown pick appended;
        // the sign-in finishes asynchronously, so the test then waits for the done callback.
        val link = server.lastLink("reader@example.com") + "&pick=" + auth.emailLinkPick
        assertEquals(200, (URL(link).openConnection() as HttpURLConnection).responseCode)
        ui.settle { done > 0 }
        assertEquals(1, done)
        assertEquals("reader@example.com", auth.user?.email)
    }

    @Test
    fun signInWithAnEmptyEmailShowsItsError() {
        val auth = MemberAuthStore(app)
        show { LoginScreen(auth, AppLocale.EN, {}, {}, {}) }
        ui.tapText(SiteCopy.t("native.otpSendCode", AppLocale.EN))
        // The screen shows the error after localizeKnown, so the expected text goes through it
        // too.
        assertTrue(ui.shows(SiteCopy.localizeKnown(SiteCopy.t("native.otpInvalidEmail", AppLocale.EN), AppLocale.EN)))
        assertNull(auth.user)
    }
}

package me.talvevia.native_.ui

import android.content.Context
import android.os.Looper.getMainLooper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsOwner
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.EndpointsStore
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.data.SolidJoys
import me.talvevia.stubserver.ReplacementServer
import org.jetbrains.skia.EncodedImageFormat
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h852dp-port")
@OptIn(InternalComposeUiApi::class)
class ScreensTest {
    class HostActivity : ComponentActivity()

    private val app = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var server: ReplacementServer
    private lateinit var scene: ImageComposeScene

    @Before
    fun startServer() {
        server = ReplacementServer.start(0, File("stubs/server/files"))
        app.getSharedPreferences("endpoints", Context.MODE_PRIVATE).edit()
            .putString("apiBase", server.baseUrl()).putString("mediaBase", server.baseUrl()).commit()
        EndpointsStore.attach(app)
    }

    @After
    fun stopServer() {
        scope.cancel()
        server.stop()
    }

    private fun show(content: @Composable () -> Unit) {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.setContent { AppAppearance { AppTextSizingHost { content() } } }
        scene = activity.composeScene!!
        settle()
    }

    private fun settle(until: () -> Boolean = { true }) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            scene.render()
        } while (!until() && System.currentTimeMillis() < deadline)
    }

    private fun nodes(): List<SemanticsNode> {
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        // The scene keeps its root owner private; its semantics tree tells where each text sits.
        val inner = ImageComposeScene::class.java.getDeclaredField("scene").apply { isAccessible = true }.get(scene)
        val owner = inner.javaClass.getDeclaredField("mainOwner").apply { isAccessible = true }.get(inner)
        val semantics = owner.javaClass.getMethod("getSemanticsOwner").invoke(owner) as SemanticsOwner
        return walk(semantics.unmergedRootSemanticsNode)
    }

    private fun texts(): List<Pair<String, SemanticsNode>> =
        nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to n } }

    private fun shows(text: String) = texts().any { it.first == text }

    private fun tap(node: SemanticsNode) {
        val at = node.boundsInRoot.center
        scene.sendPointerEvent(PointerEventType.Press, Offset(at.x, at.y))
        scene.sendPointerEvent(PointerEventType.Release, Offset(at.x, at.y))
        settle()
    }

    private fun tapText(text: String) = tap(texts().first { it.first == text }.second)

    private fun type(text: String) {
        tap(nodes().first { it.config.getOrNull(SemanticsProperties.EditableText) != null })
        text.forEach { ch ->
            val typed = java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED,
                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, ch)
            scene.sendKeyEvent(KeyEvent(Key.Unknown, KeyEventType.KeyDown, ch.code, nativeEvent = typed))
        }
        settle()
    }

    private fun png(name: String) =
        File("target/screens-$name.png").writeBytes(scene.render().encodeToData(EncodedImageFormat.PNG)!!.bytes)

    @Test
    fun devotionalNextDayShowsTheNextDate() {
        AppLocale.current = AppLocale.ZH_CN
        val date = mutableStateOf(LocalDate.of(2026, 1, 1))
        val player = DevotionalPlayer(app, scope)
        show { DevotionalScreen(date.value, { date.value = it }, {}, { _, _ -> }, player) }
        settle { SolidJoys.state is SolidJoys.State.Ready && shows("新年的起头") }
        fun cardDate() = texts().filter { Regex("\\d+月\\d+日").matches(it.first) }.minBy { it.second.boundsInRoot.top }.first
        assertEquals("1月1日", cardDate())
        tapText("\ue5cc")
        assertEquals(LocalDate.of(2026, 1, 2), date.value)
        assertEquals("1月2日", cardDate())
        png("devotional")
        player.release()
    }

    @Test
    fun achievementsMedalOpensItsDetail() {
        val store = AchievementStore(app)
        show { AchievementsScreen(store, "Reader", AppLocale.EN, LocalParchment.current) {} }
        val notEarned = SiteCopy.t("native.medalNotEarned", AppLocale.EN)
        assertTrue(!shows(notEarned))
        tapText("Reading days")
        assertTrue(shows(notEarned))
        png("achievements")
    }

    @Test
    fun signInWithTheServerCodeSucceeds() {
        val auth = MemberAuthStore(app)
        var done = 0
        show { LoginScreen(auth, AppLocale.EN, {}, {}, { done++ }) }
        type("reader@example.com")
        tapText(SiteCopy.t("native.otpSendCode", AppLocale.EN))
        val verify = SiteCopy.t("native.otpVerifySubmit", AppLocale.EN)
        settle { shows(verify) }
        type(server.lastCode("reader@example.com"))
        png("sign-in")
        tapText(verify)
        settle { done > 0 }
        assertEquals(1, done)
        assertEquals("reader@example.com", auth.user?.email)
    }

    @Test
    fun signInWithAnEmptyEmailShowsItsError() {
        val auth = MemberAuthStore(app)
        show { LoginScreen(auth, AppLocale.EN, {}, {}, {}) }
        tapText(SiteCopy.t("native.otpSendCode", AppLocale.EN))
        assertTrue(shows(SiteCopy.localizeKnown(SiteCopy.t("native.otpInvalidEmail", AppLocale.EN), AppLocale.EN)))
        assertNull(auth.user)
    }
}

/*
 * Checks the shared UI foundation: the appearance and text-sizing hosts, the parchment palette, a
 * ripple-free clickable and the search bar's keyboard action. Screen copies the current parchment,
 * text sizing and font scale into fields whenever it composes, so tests read what the last
 * composition saw. settle drains the main looper and renders the activity's scene, host builds the
 * activity and settles once, and each later change needs another settle before the fields show it.
 */
package me.talvevia.native_.ui

import android.content.Context
import android.os.Looper.getMainLooper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import me.talvevia.native_.SceneDriver
import me.talvevia.native_.data.Parchment
import org.jetbrains.skia.EncodedImageFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UiFoundationTest {
    class HostActivity : ComponentActivity()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * These fields are written by Screen during composition and stay null or zero until host has
     * run.
     */
    private var parchment: Parchment? = null
    private var sizing: AppTextSizing? = null
    private var fontScale = 0f
    /**
     * Root bounds of the clickable row, refreshed on each layout and used to aim the tap at its
     * centre.
     */
    private var rowBounds = Rect.Zero
    private var taps = 0

    @Composable
    private fun Screen() {
        // Plain side effects in composition; they run again whenever these locals change, which is
        // how the tests observe them.
        parchment = LocalParchment.current
        sizing = LocalAppTextSizing.current
        fontScale = LocalDensity.current.fontScale
        val p = LocalParchment.current
        Box(Modifier.fillMaxSize()) {
            ParchmentBackground()
            Column(Modifier.padding(24.dp)) {
                // Exercises the section title and minutesLabel with 600; orEmpty covers a null
                // label.
                SectionTitle(zh("阅读纪念章"), minutesLabel(600).orEmpty(), p)
                // The position callback and click handler sit outside the padding, so the recorded
                // bounds and the tap target both include the 16dp vertical padding.
                Row(Modifier.onGloballyPositioned { rowBounds = it.boundsInRoot() }.clickableNoRipple { taps++ }.padding(vertical = 16.dp)) {
                    MaterialIcon("\ue5cb", 24.dp, p.ink.toColor())
                    MaterialIcon(MCI.CHURCH_OUTLINE, 24f, toColor(p.accent), community = true)
                    Text(appVersionLabel(LocalContext.current), color = p.muted.toColor(), fontSize = 16.sp)
                }
            }
        }
    }

    private fun host(): HostActivity {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.setContent { AppAppearance { AppTextSizingHost { Screen() } } }
        settle(activity)
        return activity
    }

    private fun settle(activity: HostActivity) {
        shadowOf(getMainLooper()).idle()
        // One rendered frame applies the recomposition and layout that the drained work scheduled.
        activity.composeScene!!.render()
    }

    @Test
    fun chosenTextSizeIsStoredAndScalesFonts() {
        val activity = host()
        // Selecting LARGE should both scale fonts to 1.3 and persist the choice under the
        // accessibility prefs key checked below.
        sizing!!.select(AppTextSize.LARGE)
        settle(activity)
        assertEquals(1.3f, fontScale)
        val prefs = app.getSharedPreferences("talvevia_accessibility", Context.MODE_PRIVATE)
        assertEquals("LARGE", prefs.getString("text_size", null))
    }

    @Test
    fun darkModeWrittenToPrefsGivesTheDarkPalette() {
        val activity = host()
        // A new activity starts with the light palette.
        assertEquals(Parchment.Light, parchment)
        // The web bundle's shell.setTheme writes this key; the open screen follows it.
        app.getSharedPreferences("talvevia.appearance", Context.MODE_PRIVATE).edit().putString("mode", "dark").apply()
        // Only after settle does the open screen pick up the prefs change and recompose with the
        // dark palette.
        settle(activity)
        assertEquals(Parchment.Dark, parchment)
    }

    @Test
    fun tapOnClickableNoRippleRunsItsActionAndScreenRenders() {
        val activity = host()
        val scene = activity.composeScene!!
        // The centre of the row bounds that Screen recorded, which lies on the clickable row.
        val at = Offset(rowBounds.center.x, rowBounds.center.y)
        scene.sendPointerEvent(PointerEventType.Press, at)
        scene.sendPointerEvent(PointerEventType.Release, at)
        settle(activity)
        assertEquals(1, taps)
        // Renders again to get an image, encodes it as PNG and writes it under target; the size
        // check expects more than 1000 encoded bytes.
        val png = scene.render().encodeToData(EncodedImageFormat.PNG)!!.bytes
        File("target/ui-foundation.png").writeBytes(png)
        assertTrue(png.size > 1000)
    }

    @Test
    fun searchBarKeyboardActionSubmitsTheQuery() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var query by mutableStateOf("")
        val submitted = mutableListOf<String>()
        // onSubmit reads query when it runs, so it records whatever was typed before the action
        // fires; this content has no text-sizing host.
        activity.setContent { AppAppearance { ParchmentSearchBar(query, { query = it }, "Search", "Clear", onSubmit = { submitted += query }) } }
        // Drives the activity's scene through SceneDriver instead of host and settle.
        val driver = SceneDriver { activity.composeScene!! }
        driver.settle()
        driver.type("grace")
        // The keyboard's action key runs the field's IME action, as the IME does on a phone.
        driver.nodes().firstNotNullOf { it.config.getOrNull(SemanticsActions.OnImeAction) }.action!!.invoke()
        assertEquals(listOf("grace"), submitted)
    }
}

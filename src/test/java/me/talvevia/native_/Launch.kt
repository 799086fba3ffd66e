package me.talvevia.native_

import android.os.Looper
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import org.jetbrains.skia.EncodedImageFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The start command's host, not a test (surefire leaves it out unless named): starts the replacement server from
 * stubs/ on this machine, points the endpoints setting at it, launches MainActivity under Robolectric and renders
 * the screen to PNG after start and after each line of an optional script:
 * `tap X Y` (dp), `type TEXT`, `back`, `wait MS`.
 *
 *     mvn -B -o test -Dtest=Launch [-Dlaunch.script=FILE] [-Dlaunch.out=DIR] [-Dlaunch.port=8787]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h852dp-port")
class Launch {
    @OptIn(androidx.compose.ui.InternalComposeUiApi::class)
    @Test
    fun run() {
        val out = File(System.getProperty("launch.out") ?: "target/launch").apply { mkdirs() }
        val server = startReplacementServer(RuntimeEnvironment.getApplication(), port = Integer.getInteger("launch.port", 8787))
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val density = activity.resources.displayMetrics.density
            var step = 0
            fun shot(name: String) {
                settle(activity)
                val png = activity.composeScene!!.render(SystemClock.uptimeMillis() * 1_000_000).encodeToData(EncodedImageFormat.PNG)!!
                File(out, "%02d-%s.png".format(step++, name)).writeBytes(png.bytes)
            }
            shot("start")
            val script = System.getProperty("launch.script")?.let { File(it).readLines() }.orEmpty()
            for (line in script.map(String::trim).filter { it.isNotEmpty() && !it.startsWith("#") }) {
                val parts = line.split(Regex("\\s+"), limit = 2)
                val scene = activity.composeScene!!
                when (parts[0]) {
                    "tap" -> {
                        val (x, y) = parts[1].split(Regex("\\s+")).map { it.toFloat() * density }
                        scene.sendPointerEvent(PointerEventType.Press, Offset(x, y))
                        scene.sendPointerEvent(PointerEventType.Release, Offset(x, y))
                    }
                    "type" -> parts[1].forEach { ch ->
                        val typed = java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED,
                            System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, ch)
                        scene.sendKeyEvent(KeyEvent(Key.Unknown, KeyEventType.KeyDown, ch.code, nativeEvent = typed))
                    }
                    @Suppress("DEPRECATION")
                    "back" -> activity.onBackPressed()
                    "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(parts[1].toLong()))
                    else -> error("unknown step: $line")
                }
                shot(parts[0])
            }
            println("Launch: ${step} screens in ${out.absolutePath}; server at ${server.baseUrl()}")
        } finally {
            server.stop()
        }
    }

    /** Lets main-looper work, background loads and a few frames run before a screenshot. */
    private fun settle(activity: ComponentActivity) {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(30)
            activity.composeScene?.render(SystemClock.uptimeMillis() * 1_000_000)
        }
    }
}

/*
 * Lets tests drive a headless Compose screen the way a user would. Each action sends pointer or
 * key events to the scene, then calls settle so the main looper, background threads and frames
 * catch up before the next check. Text lookup walks the scene's semantics tree, which it reaches
 * through reflection, and taps aim at the centre of a node's bounds. The scene comes from the
 * supplier on every call, so the driver can be built before the activity that owns the scene
 * exists.
 */
package me.talvevia.native_

import android.os.Looper.getMainLooper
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
import org.jetbrains.skia.EncodedImageFormat
import org.robolectric.Shadows.shadowOf

/** Drives a headless compose scene in tests: settle, find text through semantics, tap, type, save a PNG. */
class SceneDriver(private val scene: () -> ImageComposeScene) {
    /** Runs main-looper work and frames, with time for background threads, until [until] holds (10 s at most). */
    fun settle(until: () -> Boolean = { true }) {
        // The deadline uses wall-clock time because background threads run in real time. The
        // do-while runs its body at least once, so with the default condition settle is a single
        // pass.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            scene().render()
        } while (!until() && System.currentTimeMillis() < deadline)
    }

    fun nodes(): List<SemanticsNode> {
        // Pre-order walk: each node comes before its children, and children keep their order, so
        // texts() lists nodes top-down.
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        // The scene keeps its root owner private; its semantics tree tells where each text sits.
        val inner = ImageComposeScene::class.java.getDeclaredField("scene").apply { isAccessible = true }.get(scene())
        val owner = inner.javaClass.getDeclaredField("mainOwner").apply { isAccessible = true }.get(inner)
        val semantics = owner.javaClass.getMethod("getSemanticsOwner").invoke(owner) as SemanticsOwner
        // The unmerged tree keeps each text on its own node with its own bounds, rather than
        // folding it into a clickable parent.
        return walk(semantics.unmergedRootSemanticsNode)
    }

    /** Each text and content description on screen, with its node. */
    fun texts(): List<Pair<String, SemanticsNode>> = nodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to n } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { it to n }
    }

    fun shows(text: String) = texts().any { it.first == text }

    /**
     * boundsInRoot is in scene pixels, the same space tapAt takes, so no density scaling is
     * needed.
     */
    fun tap(node: SemanticsNode) = node.boundsInRoot.center.let { tapAt(it.x, it.y) }

    fun tapAt(x: Float, y: Float) {
        scene().sendPointerEvent(PointerEventType.Press, Offset(x, y))
        scene().sendPointerEvent(PointerEventType.Release, Offset(x, y))
        settle()
    }

    /**
     * first throws NoSuchElementException when no text matches. When several match, the earliest
     * node in walk order wins.
     */
    fun tapText(text: String) = tap(texts().first { it.first == text }.second)

    @OptIn(InternalComposeUiApi::class)
    fun type(text: String) {
        // Focuses the first editable node in walk order before typing, and throws if there is
        // none.
        tap(nodes().first { it.config.getOrNull(SemanticsProperties.EditableText) != null })
        text.forEach { ch ->
            val typed = java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED,
                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, ch)
            // Each character is sent as a KeyDown whose native event is an AWT KEY_TYPED event
            // carrying that character, with an undefined key code.
            scene().sendKeyEvent(KeyEvent(Key.Unknown, KeyEventType.KeyDown, ch.code, nativeEvent = typed))
        }
        settle()
    }

    /**
     * The path is relative to the working directory, and a file with the same name is overwritten.
     */
    fun png(name: String) =
        File("target/$name.png").writeBytes(scene().render().encodeToData(EncodedImageFormat.PNG)!!.bytes)
}

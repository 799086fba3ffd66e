package me.talvevia.native_.audio

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.data.Endpoints
import me.talvevia.native_.data.SQLiteDownload

/**
 * Downloads the verse timing sidecar to `filesDir/verse-timings.sqlite`
 * from [R2_URL].
 */
object VerseTimingsDownloader {
    /**
     * neverEqualPolicy makes every assignment notify observers, even when the new State equals the
     * current one.
     */
    private val stateHolder =
        mutableStateOf<State>(State.Idle, neverEqualPolicy())
    var state: State
        get() = stateHolder.value
        private set(v) { stateHolder.value = v }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null
    // Callbacks to fire once the download has completed. Registered by callers
    // that need the sidecar installed before proceeding.
    private val readyCallbacks = CopyOnWriteArrayList<() -> Unit>()

    sealed class State {
        object Idle : State()
        data class Downloading(val progress: Double) : State()
        object Done : State()
        data class Failed(val message: String) : State()
    }

    fun localFile(context: Context): File =
        File(context.applicationContext.filesDir, "verse-timings.sqlite")

    fun isInstalled(context: Context): Boolean =
        SQLiteDownload.isComplete(localFile(context))

    /** Kick off a download. When [onInstalled] is provided it will be invoked
     *  once after the download completes successfully. If the download is
     *  already installed, [onInstalled] is called immediately. If a download
     *  is already in flight, the callback is registered and will fire when it
     *  finishes. */
    fun download(context: Context, onInstalled: (() -> Unit)? = null) {
        val app = context.applicationContext
        if (isInstalled(app)) {
            state = State.Done
            onInstalled?.invoke()
            return
        }
        // The callback is registered before the in-flight check, so a second caller joins the
        // running download instead of being ignored.
        if (onInstalled != null) readyCallbacks.add(onInstalled)
        if (job?.isActive == true) return
        state = State.Downloading(0.0)
        job = scope.launch {
            val file = localFile(app)
            try {
                SQLiteDownload.install(R2_URL, file) { progress ->
                    state = State.Downloading(progress)
                }
                withContext(Dispatchers.Main.immediate) {
                    state = State.Done
                    // Copying before clearing means each callback runs at most once, and one that
                    // calls download again is not swallowed by this pass.
                    val callbacks = readyCallbacks.toList()
                    readyCallbacks.clear()
                    // runCatching keeps one throwing callback from skipping the rest or turning a
                    // finished download into Failed.
                    callbacks.forEach { cb -> runCatching { cb() } }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main.immediate) {
                    state = State.Failed(e.message ?: "download failed")
                    // Failed downloads drop pending callbacks without calling them, so callers
                    // must call download again to be notified.
                    readyCallbacks.clear()
                }
            }
        }
    }

    /**
     * A getter, so each download reads the current Endpoints.mediaBase.
     */
    private val R2_URL get() =
        "${Endpoints.mediaBase}/bible/verse-timings.sqlite"
}

/*
 * Handles Play in-app updates from one shared singleton: start runs no check and checkManual
 * always returns UNAVAILABLE. A private helper registers an install-state listener that completes
 * the update once a download finishes.
 */
package me.talvevia.native_.update

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Google Play in-app updates.
 */
object PlayUpdateGate {
    private const val PREFS = "play_in_app_update"
    private const val KEY_LAST_AUTO_CHECK = "last_auto_check_ms"
    /**
     * Equals 6 × 3,600,000 = 21,600,000 ms, six hours; the L suffix makes it a Long.
     */
    private const val AUTO_CHECK_INTERVAL_MS = 6 * 60 * 60 * 1000L

    private var activeManager: AppUpdateManager? = null
    private var activeListener: InstallStateUpdatedListener? = null

    fun start(
        activity: Activity,
        force: Boolean = false,
        requestCode: Int = 4801,
    ) {
        // No automatic check is run.
    }

    /** Outcome of a user-initiated check. */
    enum class ManualOutcome {
        STARTED_FLOW,
        COMPLETED_DOWNLOADED,
        UP_TO_DATE,
        UNAVAILABLE,
    }

    /**
     * User-initiated check; always reports [ManualOutcome.UNAVAILABLE].
     */
    suspend fun checkManual(
        activity: Activity,
        requestCode: Int = 4801,
    ): ManualOutcome = ManualOutcome.UNAVAILABLE

    private fun attachDownloadListener(manager: AppUpdateManager) {
        // Clears any earlier reference first, so activeListener holds at most one listener.
        releaseListener()
        val listener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // Runs only on DOWNLOADED; every other install status is ignored, and the stored
                // reference is then cleared.
                manager.completeUpdate()
                releaseListener()
            }
        }
        activeListener = listener
        manager.registerListener(listener)
    }

    private fun releaseListener() {
        activeListener = null
    }
}

package me.talvevia.native_.audio

import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.talvevia.native_.data.SiteCopy

/** A player's sleep timer: counts down with a "{{left}} left" label, then runs [onExpire]. */
internal class SleepCountdown(private val scope: CoroutineScope, private val onExpire: () -> Unit) {
    var remainingLabel by mutableStateOf<String?>(null)
        private set
    private var endUptime = 0L
    private var job: Job? = null

    /** Wall-clock end of the timer in epoch seconds, or null when none is set. */
    val deadlineEpochSec: Double?
        get() = if (job == null) null else (System.currentTimeMillis() + endUptime - SystemClock.uptimeMillis()) / 1000.0

    /** null or 0 cancels; a new value replaces the running timer. */
    fun set(minutes: Int?) {
        job?.cancel()
        job = null
        remainingLabel = null
        if (minutes == null || minutes <= 0) return
        endUptime = SystemClock.uptimeMillis() + minutes * 60_000L
        job = scope.launch {
            while (true) {
                val left = endUptime - SystemClock.uptimeMillis()
                if (left <= 0) break
                val label = ChapterAudioPlayer.timeLabel(Math.ceil(left / 1000.0))
                remainingLabel = SiteCopy.f("native.sleepTimerLeft", mapOf("left" to label))
                delay(minOf(left, 1_000L))
            }
            remainingLabel = null
            job = null
            onExpire()
        }
    }
}

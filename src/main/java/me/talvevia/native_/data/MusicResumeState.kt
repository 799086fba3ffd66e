/*
 * Saves and restores where music playback stopped, as a JSON string stored under STORAGE_KEY.
 * Callers encode a state when saving, then decode it, find its track with trackIndex, and use
 * shouldResume and position to decide whether and where to restart.
 */
package me.talvevia.native_.data

import org.json.JSONObject

data class MusicResumeState(
    val trackId: String,
    val timeSec: Double,
    val repeatMode: String,
    val wasPlaying: Boolean,
    val sleepDeadline: Double?,
) {
    /**
     * Putting a null sleepDeadline removes the key, and decode's isNull also treats a missing key
     * as null, so the value survives the round trip.
     */
    fun encode(): String = JSONObject()
        .put("trackId", trackId)
        .put("timeSec", timeSec)
        .put("repeatMode", repeatMode)
        .put("wasPlaying", wasPlaying)
        .put("sleepDeadline", sleepDeadline)
        .toString()

    /**
     * indexOfFirst gives -1 when no id matches, and takeIf turns that into null.
     */
    fun trackIndex(tracks: List<MusicTrack>): Int? =
        tracks.indexOfFirst { it.id == trackId }.takeIf { it >= 0 }

    /**
     * A deadline equal to nowSec already blocks resuming.
     */
    fun shouldResume(nowSec: Double): Boolean =
        wasPlaying && (sleepDeadline == null || sleepDeadline > nowSec)

    companion object {
        const val STORAGE_KEY = "talvevia.music.resume.v1"
        // A missing trackId makes getString throw, and the catch turns that into null; the other
        // fields fall back to defaults.
        fun decode(stored: String?): MusicResumeState? {
            if (stored == null) return null
            return try {
                val j = JSONObject(stored)
                MusicResumeState(
                    trackId = j.getString("trackId"),
                    timeSec = j.optDouble("timeSec", 0.0),
                    repeatMode = j.optString("repeatMode", "all"),
                    wasPlaying = j.optBoolean("wasPlaying", false),
                    sleepDeadline = if (j.isNull("sleepDeadline")) null else j.getDouble("sleepDeadline"),
                )
            } catch (_: Exception) {
                null
            }
        }

        /** Resume position, or 0 when it is invalid or past a known duration. */
        fun position(timeSec: Double, duration: Double): Double =
            if (timeSec.isFinite() && timeSec > 0 &&
                (!duration.isFinite() || duration <= 0 || timeSec < duration)
            ) timeSec else 0.0
    }
}

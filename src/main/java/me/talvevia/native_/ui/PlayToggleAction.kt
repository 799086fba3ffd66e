/*
 * Handles a tap on a day's play control: it selects that day's date first, then pauses if this day
 * is already playing, or otherwise starts its audio.
 */
package me.talvevia.native_.ui

import java.time.LocalDate
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.DevotionalDay
import me.talvevia.native_.data.SolidJoys

internal class PlayToggleAction(
    private val onDate: (LocalDate) -> Unit,
    private val item: DevotionalDay,
    private val isPlayingThis: Boolean,
    private val player: DevotionalPlayer,
) : () -> Unit {
    override fun invoke() {
        // Playing a card also selects its date.
        onDate(SolidJoys.dateForKey(item.md))
        if (isPlayingThis) {
            player.pause()
        } else {
            // A day without audio returns here, so only the date selection takes effect.
            player.play(item.md, item.audio ?: return, item.dateLabel + " " + item.title)
        }
    }
}

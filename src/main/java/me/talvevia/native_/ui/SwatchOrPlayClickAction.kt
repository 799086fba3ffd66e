package me.talvevia.native_.ui

import me.talvevia.native_.audio.ChapterAudioPlayer

// One class serves two lambdas; classId selects which target invoke() calls.
class SwatchOrPlayClickAction : Function0<Any?> {
    @JvmField
    val classId: Int
    @JvmField
    val callback: Function<*>
    @JvmField
    val flag: Boolean
    @JvmField
    val value: Any?

    constructor(onColor: Function1<*, *>, active: Boolean, color: String) {
        this.classId = 0
        this.callback = onColor
        this.flag = active
        this.value = color
    }

    constructor(available: Boolean, onToggle: Function0<*>, player: ChapterAudioPlayer) {
        // Here callback holds a Function0 and value the player, matching the else-branch casts.
        this.classId = 1
        this.flag = available
        this.callback = onToggle
        this.value = player
    }

    override fun invoke(): Any? {
        when (this.classId) {
            // Only the first constructor sets id 0, so these casts match what it stored; any other
            // id falls to the else branch.
            0 ->
                // The swatch click: the active swatch clears the colour.
                return (this.callback as (String?) -> Unit)(if (this.flag) null else this.value as String)
            else ->
                // The dock's play click: ignored while unavailable; the given toggle replaces the player's.
                return if (this.flag) (this.callback as () -> Unit)() else Unit
        }
    }
}

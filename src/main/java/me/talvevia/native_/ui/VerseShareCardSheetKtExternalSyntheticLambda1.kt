package me.talvevia.native_.ui

import me.talvevia.native_.audio.ChapterAudioPlayer

// One class serves two lambdas; $r8$classId selects which target invoke() calls.
class `VerseShareCardSheetKt$$ExternalSyntheticLambda1` : Function0<Any?> {
    @JvmField
    val `$r8$classId`: Int
    @JvmField
    val `f$0`: Function<*>
    @JvmField
    val `f$1`: Boolean
    @JvmField
    val `f$2`: Any?

    constructor(function1: Function1<*, *>, z: Boolean, str: String) {
        this.`$r8$classId` = 0
        this.`f$0` = function1
        this.`f$1` = z
        this.`f$2` = str
    }

    constructor(z: Boolean, function0: Function0<*>, chapterAudioPlayer: ChapterAudioPlayer) {
        // Here f$0 holds a Function0 and f$2 the player, matching the else-branch casts.
        this.`$r8$classId` = 1
        this.`f$1` = z
        this.`f$0` = function0
        this.`f$2` = chapterAudioPlayer
    }

    override fun invoke(): Any? {
        when (this.`$r8$classId`) {
            // Only the first constructor sets id 0, so these casts match what it stored; any other
            // id falls to the else branch.
            0 ->
                // The swatch click: the active swatch clears the colour.
                return (this.`f$0` as (String?) -> Unit)(if (this.`f$1`) null else this.`f$2` as String)
            else ->
                // The dock's play click: ignored while unavailable; the given toggle replaces the player's.
                return if (this.`f$1`) (this.`f$0` as () -> Unit)() else Unit
        }
    }
}

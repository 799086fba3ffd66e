package me.talvevia.native_.ui

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import me.talvevia.native_.audio.MusicPlayer

/**
 * Routes one captured value to one of five screen helpers, picked by classId. Each branch casts
 * both captured and input, so a mismatched pair throws ClassCastException.
 */
class MusicScreenKtExternalSyntheticLambda2(
    val classId: Int,
    val captured: Any?,
) : (Any?) -> Any? {
    /**
     * Ids 0 to 3 are matched explicitly. Any other id, negative ones included, falls through to
     * parchmentFadeDraw.
     */
    override operator fun invoke(input: Any?): Any? = when (classId) {
        0 -> musicScreenEffect(
            captured as (DisposableEffectScope) -> Any?,
            input as DisposableEffectScope,
        )

        1 -> musicScreen73Semantics(
            captured as MusicPlayer,
            input as SemanticsPropertyReceiver,
        )

        2 -> appTextSizeChanged(
            captured as SharedPreferences,
            input as AppTextSize,
        )

        3 -> nativeMediaBridgeString(
            captured as NativeMediaBridge,
            input as String,
        )

        else -> parchmentFadeDraw(
            captured as ParchmentFadePreset,
            input as ContentDrawScope,
        )
    }
}

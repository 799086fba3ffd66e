/*
 * Effect result whose dispose does nothing, for effects that need no cleanup.
 */
package me.talvevia.native_.ui

import androidx.compose.runtime.DisposableEffectResult

internal class EmailOtpFormNoOpDisposable : DisposableEffectResult {
    override fun dispose() {}
}

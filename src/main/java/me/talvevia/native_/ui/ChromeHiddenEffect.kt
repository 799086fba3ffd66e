/*
 * On disposal, passes false to the callback, reporting the chrome as no longer hidden.
 */
package me.talvevia.native_.ui

import androidx.compose.runtime.DisposableEffectResult

private class ChromeHiddenEffect(
    private val onChromeHidden: (Boolean) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onChromeHidden(false)
    }
}

/*
 * Effect result that, on dispose, removes the stored observer from the stored owner's lifecycle.
 */
package me.talvevia.native_.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class EmailOtpFormObserverDisposable : DisposableEffectResult {
    private val lifecycleOwner: LifecycleOwner?
    private val observer: LifecycleEventObserver?
    internal constructor(
        lifecycleOwner: LifecycleOwner?,
        observer: LifecycleEventObserver?,
    ) {
        this.lifecycleOwner = lifecycleOwner
        this.observer = observer
    }

    /**
     * Both constructor arguments are nullable, but dispose needs both to be non-null, or the !!
     * throws.
     */
    override fun dispose() { this.lifecycleOwner!!.lifecycle.removeObserver(this.observer!!) }
}

package me.talvevia.native_.ui

class NativeMediaBridgeTask(
    private val bridge: NativeMediaBridge,
    private val kind: Int,
) : Runnable {
    // kind picks which bridge callback this runnable forwards to.
    override fun run() {
        // Every kind except 0 clears the observed WebView's cache.
        when (kind) {
            0 -> bridge.emitAudioState()
            else -> bridge.clearWebViewCache()
        }
    }
}

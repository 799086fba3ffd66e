package me.talvevia.native_.ui

class NativeMediaBridgeTask(
    private val bridge: NativeMediaBridge,
    private val classId: Int,
) : Runnable {
    // classId picks which bridge callback this runnable forwards to.
    override fun run() {
        // Every classId except 0 clears the observed WebView's cache.
        when (classId) {
            0 -> bridge.emitAudioState()
            else -> bridge.clearWebViewCache()
        }
    }
}

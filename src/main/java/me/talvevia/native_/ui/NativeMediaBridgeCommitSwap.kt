package me.talvevia.native_.ui

import me.talvevia.native_.data.PackStore

import org.json.JSONObject

internal fun NativeMediaBridge.handleCommitSwap(callId: String) {
    val swappedBundle = PackStore.commitPendingSwap(appContext)
    // The cache is cleared only after a committed swap, and on the main thread, which WebView
    // calls require.
    if (swappedBundle != null) { mainHandler.post { clearWebViewCache() } }
    val resp = JSONObject()
        .put("swapped", swappedBundle != null)
        .put("bundleId", swappedBundle ?: JSONObject.NULL)
    resolveBridgeOk(callId, resp)
}

// Clears the in-memory cache of the observed WebView, if it is still alive.
internal fun NativeMediaBridge.clearWebViewCache() {
    observedWebView?.get()?.clearCache(false)
}

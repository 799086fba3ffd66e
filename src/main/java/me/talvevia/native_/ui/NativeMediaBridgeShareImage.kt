/*
 * Passes the trimmed image data URL and text to shareImageOrText and answers ok or share_failed. A
 * missing key counts as an empty string.
 */
package me.talvevia.native_.ui

import org.json.JSONObject

internal fun NativeMediaBridge.handleShareImage(params: JSONObject, callId: String) {
    val dataUrl = params.optString("image", "").trim()
    val text = params.optString("text", "").trim()
    val ok = shareImageOrText(dataUrl, text)
    if (ok) resolveBridgeOk(callId, JSONObject().put("ok", true))
    else resolveBridgeErr(callId, "share_failed")
}

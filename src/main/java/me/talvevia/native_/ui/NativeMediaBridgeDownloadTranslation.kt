/*
 * Handles a bridge request to make a scripture translation available on the device, and replies
 * with resolveBridgeOk or with resolveBridgeErr and a string code. The id is looked up first. A
 * translation that is bundled or already installed succeeds at once, without any download.
 * Otherwise, a download-type entry with a non-empty URL is rebased through Endpoints and handed to
 * SQLiteDownload.install along with its local target file.
 */
package me.talvevia.native_.ui

import me.talvevia.native_.data.Endpoints
import me.talvevia.native_.data.SQLiteDownload
import me.talvevia.native_.data.ScriptureTranslation
import me.talvevia.native_.data.TranslationDelivery
import me.talvevia.native_.data.TranslationDownloader

import org.json.JSONObject

internal fun NativeMediaBridge.handleDownloadTranslation(params: JSONObject, callId: String) {
    val id = params.optString("id", "").trim()
    if (id.isEmpty()) { resolveBridgeErr(callId, "missing_translation_id"); return }
    val translation = ScriptureTranslation.find(id)
    if (translation == null) {
        resolveBridgeErr(callId, "unknown_translation:$id"); return
    }
    // Both short-cut cases reply with installed:true, so repeating a request after success makes
    // no further download.
    if (translation.delivery == TranslationDelivery.BUNDLED || TranslationDownloader.isInstalled(appContext, translation.id)) {
        val ok = JSONObject().put("ok", true).put("id", translation.id).put("installed", true)
        resolveBridgeOk(callId, ok)
        return
    }
    if (translation.delivery != TranslationDelivery.DOWNLOAD || translation.downloadUrl.isEmpty()) {
        resolveBridgeErr(callId, "translation_not_downloadable:$id"); return
    }
    val ctx = appContext
    // Any exception from rebasing or installing becomes an error reply that carries the
    // exception's message, or download_failed when the message is null.
    runCatching {
        val url = Endpoints.rebasedMedia(translation.downloadUrl)
        val target = TranslationDownloader.localFile(ctx, translation.id)
        SQLiteDownload.install(url, target)
        val ok = JSONObject().put("ok", true).put("id", translation.id).put("installed", true)
        resolveBridgeOk(callId, ok)
    }.onFailure { resolveBridgeErr(callId, it.message ?: "download_failed") }
}

/*
 * Wraps SQLiteDownload for scripture packs. download runs the install on the IO dispatcher and
 * turns any exception into false. The companion builds the pack path that XrefDatabase also opens,
 * and checks whether a pack is complete.
 */
package me.talvevia.native_.data

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Downloads translation packs into `filesDir/packs/<key>.sqlite`. */
class TranslationDownloader(context: Context) {
    private val app = context.applicationContext

    /** Fetches [translation]'s file from its rebased [ScriptureTranslation.downloadUrl]; true once installed. */
    suspend fun download(translation: ScriptureTranslation, onProgress: (Double) -> Unit = {}): Boolean {
        // An empty URL returns false without touching the disk.
        if (translation.downloadUrl.isEmpty()) return false
        return withContext(Dispatchers.IO) {
            // True only when install returns without throwing; its return value is not used.
            runCatching {
                SQLiteDownload.install(
                    Endpoints.rebasedMedia(translation.downloadUrl),
                    localFile(app, translation.id),
                    onProgress = onProgress,
                )
            }.isSuccess
        }
    }

    companion object {
        /**
         * The key is a translation id or another pack key such as "scripture-xrefs", e.g. key "k"
         * gives filesDir/packs/k.sqlite.
         */
        fun localFile(context: Context, key: String): File =
            File(File(context.applicationContext.filesDir, "packs"), "$key.sqlite")

        fun isInstalled(context: Context, translationId: String): Boolean =
            SQLiteDownload.isComplete(localFile(context, translationId))
    }
}

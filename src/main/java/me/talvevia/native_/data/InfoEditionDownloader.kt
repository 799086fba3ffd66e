package me.talvevia.native_.data

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/** Fetches the info edition from [Endpoints.infoEditionUrl] into `filesDir/info-edition.sqlite`. */
object InfoEditionDownloader {
    private val running = AtomicBoolean(false)

    /** Starts the download in the background unless it is installed or already under way. */
    fun download(context: Context) {
        val file = InfoEditionDatabase.localFile(context)
        if (SQLiteDownload.isComplete(file) || !running.compareAndSet(false, true)) return
        thread(name = "info-edition-download") {
            try {
                runCatching { SQLiteDownload.install(Endpoints.infoEditionUrl, file) }
            } finally {
                running.set(false)
            }
        }
    }
}

package me.talvevia.native_.data

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** Where a chapter's audio streams from. */
object ChapterAudioSource {
    /** The chapter's audio on the media server; null when [translationId] has no chapter audio. */
    fun resolve(translationId: String, bookId: String, bookNumber: Int, bookNameEn: String, chapter: Int): String? {
        if (chapter < 1 || ScriptureTranslation.find(translationId)?.hasChapterAudio != true) return null
        return "${Endpoints.mediaBase}/bible/audio/$translationId/$bookId/$chapter.mp3"
    }

    /** A URL the api server must first turn into a stream URL ([fetchResolved]). */
    fun isResolverUrl(url: String): Boolean = url.startsWith("${Endpoints.apiBase}/v1/audio/resolve")

    /** GET [resolverUrl] for the chapter [id] ("translation.book.chapter"); its JSON `url`, rebased; null on failure. */
    fun fetchResolved(resolverUrl: String, id: String): String? = runCatching {
        val separator = if ('?' in resolverUrl) '&' else '?'
        val conn = URL("$resolverUrl${separator}id=${URLEncoder.encode(id, "UTF-8")}").openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 8_000
            conn.readTimeout = 12_000
            conn.setRequestProperty("Accept", "application/json")
            if (conn.responseCode != 200) return@runCatching null
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            JSONObject(body).optString("url").takeIf { it.isNotBlank() }?.let(Endpoints::rebasedMedia)
        } finally {
            conn.disconnect()
        }
    }.getOrNull()
}

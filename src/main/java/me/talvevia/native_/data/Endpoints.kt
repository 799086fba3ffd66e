package me.talvevia.native_.data

import android.content.Context
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.concurrent.thread

/**
 * Base URLs of the api, site and media servers (no trailing slash). Values come from the shipped
 * asset endpoints.json, then the persisted prefs, then [refresh]; see [EndpointsStore].
 */
object Endpoints {
    enum class Role { MEDIA }

    @Volatile var apiBase: String = ""
        private set
    @Volatile var siteBase: String = ""
        private set
    @Volatile var mediaBase: String = ""
        private set

    /** The info edition (guide and info markdown per chapter) on the media server. */
    val infoEditionUrl: String get() = "$mediaBase/bible/info-edition.sqlite"

    // Every media base applied in this process; URLs on any of them rebase onto the current one.
    private val mediaHosts = CopyOnWriteArraySet<String>()

    internal fun apply(api: String?, site: String?, media: String?) {
        api?.trimEnd('/')?.takeIf { it.isNotBlank() }?.let { apiBase = it }
        site?.trimEnd('/')?.takeIf { it.isNotBlank() }?.let { siteBase = it }
        media?.trimEnd('/')?.takeIf { it.isNotBlank() }?.let { mediaBase = it; mediaHosts.add(it) }
    }

    /** The daily devotional index: {"days": [DevotionalDay fields]}; its audio paths are media-relative. */
    val devotionalIndex: String get() = "$mediaBase/devotional/index.json"

    fun allHosts(role: Role): Iterable<String> = when (role) {
        Role.MEDIA -> listOf(mediaBase) + mediaHosts.filter { it != mediaBase }
    }

    /** [url] on the current media base when it is relative ("/path") or on a known media host; else unchanged. */
    fun rebasedMedia(url: String): String {
        if (url.startsWith("/") && !url.startsWith("//")) return mediaBase + url
        for (host in allHosts(Role.MEDIA)) {
            if (host.isNotEmpty() && url.startsWith(host) && (url.length == host.length || url[host.length] == '/')) {
                return mediaBase + url.substring(host.length)
            }
        }
        return url
    }

    /** GET {apiBase}/v1/endpoints; applies and persists the non-blank bases. True when a base changed. */
    fun refresh(): Boolean {
        val conn = URL("$apiBase/v1/endpoints").openConnection() as HttpURLConnection
        val json = try {
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000
            conn.setRequestProperty("Accept", "application/json")
            if (conn.responseCode != 200) return false
            JSONObject(conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        } finally {
            conn.disconnect()
        }
        val before = listOf(apiBase, siteBase, mediaBase)
        apply(json.optString("apiBase"), json.optString("siteBase"), json.optString("mediaBase"))
        EndpointsStore.persist()
        return before != listOf(apiBase, siteBase, mediaBase)
    }
}

/** Loads and keeps the values [Endpoints] serves: prefs file "endpoints" over the asset endpoints.json. */
object EndpointsStore {
    private const val PREFS = "endpoints"
    private val KEYS = listOf("apiBase", "siteBase", "mediaBase")

    @Volatile private var context: Context? = null

    fun attach(context: Context) {
        val app = context.applicationContext ?: context
        this.context = app
        val shipped = runCatching {
            JSONObject(app.assets.open("endpoints.json").bufferedReader(Charsets.UTF_8).use { it.readText() })
        }.getOrNull()
        Endpoints.apply(shipped?.optString(KEYS[0]), shipped?.optString(KEYS[1]), shipped?.optString(KEYS[2]))
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        Endpoints.apply(prefs.getString(KEYS[0], null), prefs.getString(KEYS[1], null), prefs.getString(KEYS[2], null))
    }

    fun refreshInBackground() {
        thread(name = "endpoints-refresh") { runCatching { Endpoints.refresh() } }
    }

    internal fun persist() {
        val app = context ?: return
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEYS[0], Endpoints.apiBase)
            .putString(KEYS[1], Endpoints.siteBase)
            .putString(KEYS[2], Endpoints.mediaBase)
            .apply()
    }
}

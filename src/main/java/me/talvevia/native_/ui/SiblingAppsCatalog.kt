/*
 * Loads the page texts and the sibling app list from JSON that comes from one of three places: a
 * remote download, a copy cached in cacheDir, or a bundled asset. fetchRemote downloads on the IO
 * dispatcher and writes the cache only after parse accepts the text. local tries the cache first,
 * then the asset. Every loader returns null on failure instead of throwing.
 */
package me.talvevia.native_.ui

import android.content.Context

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import me.talvevia.native_.data.AppLocale

import org.json.JSONObject

/**
 * 页面文案 + 兄弟应用目录：远程下发并缓存到 cacheDir，
 * 缓存不可用时由随包的 `assets/sibling-apps.json` 兜底。
 */
class SiblingAppsCatalog(
    /** 页面文案表：顶层 key 是 section，每项一张 [语言 tag: 文案]。 */
    val page: Map<String, Map<String, String>>,
    val apps: List<SiblingApp>,
) {
    /** 查一条页面文案，按 [pick] 的顺序回退。 */
    fun text(key: String, locale: AppLocale): String = pick(page[key], locale)

    companion object {
        private const val REMOTE = "https://media.apps-catalog.example/sibling-apps/apps.json"
        // fetchRemote writes this file and local reads it.
        private fun cacheFile(context: Context) = File(context.cacheDir, "sibling-apps.json")

        /** 自家应用在目录中的 id。 */
        const val SELF_ID: String = "talvevia"

        /**
         * 刷新：拉远程 → 解析 → 落盘，返回成功解析的目录；任何一步失败返回 null。
         */
        suspend fun fetchRemote(context: Context): SiblingAppsCatalog? = withContext(Dispatchers.IO) {
            try {
                val conn = URL(REMOTE).openConnection() as HttpURLConnection
                conn.connectTimeout = 8_000
                conn.readTimeout = 8_000
                // With caching off, each fetch reads a fresh response rather than a stored HTTP
                // copy.
                conn.useCaches = false
                try {
                    // A status other than 200 returns null, but the finally block still
                    // disconnects.
                    if (conn.responseCode != HttpURLConnection.HTTP_OK) return@withContext null
                    val text = conn.inputStream.bufferedReader().use { it.readText() }
                    val parsed = parse(text)
                    // The cache is overwritten only when parsing succeeds, so a malformed response
                    // never replaces the current cached copy.
                    if (parsed != null) cacheFile(context).writeText(text)
                    parsed
                } finally {
                    conn.disconnect()
                }
            } catch (_: Throwable) {
                // Network, read and cache-write errors all end here as null.
                null
            }
        }

        /** 先读缓存，缓存缺失或解析失败时读随包资源。 */
        fun local(ctx: Context): SiblingAppsCatalog? {
            val cached = cacheFile(ctx)
            // If the cache file exists but fails to parse, it is skipped and the bundled asset is
            // read instead.
            if (cached.exists()) parse(cached.readText())?.let { return it }
            val bundled = try {
                ctx.assets.open("sibling-apps.json")
                    .bufferedReader().use { it.readText() }
            } catch (_: Throwable) {
                null
            }
            return bundled?.let(::parse)
        }

        fun parse(text: String): SiblingAppsCatalog? = try {
            val root = JSONObject(text)
            val pageJson = root.optJSONObject("page")
            // A missing "page" gives an empty map, and a section whose value is not an object maps
            // to an empty map.
            val page = pageJson?.keys()?.asSequence()?.associate { section ->
                section to parseMap(pageJson.optJSONObject(section))
            } ?: emptyMap()
            // "apps" and each entry's "id" are required, so if either is missing the whole parse
            // returns null.
            val arr = root.getJSONArray("apps")
            val apps = (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                SiblingApp(
                    id = o.getString("id"),
                    icon = o.optNonBlank("icon"),
                    name = parseMap(o.optJSONObject("name")),
                    tagline = parseMap(o.optJSONObject("tagline")),
                    googlePlay = o.optNonBlank("googlePlay"),
                    android = o.optNonBlank("android"),
                    web = o.optNonBlank("web"),
                )
            }
            SiblingAppsCatalog(page, apps)
        } catch (_: Throwable) {
            null
        }

        // optString returns an empty string for a missing key, so a missing field and a blank one
        // both become null.
        private fun JSONObject.optNonBlank(key: String): String? =
            optString(key).takeIf { it.isNotBlank() }

        private fun parseMap(json: JSONObject?): Map<String, String> =
            json?.keys()?.asSequence()?.associate { it to json.getString(it) } ?: emptyMap()

        /**
         * 按当前语言取文案，依次回退 zh-CN、en、任意一条；都没有则为空串。
         */
        fun pick(map: Map<String, String>?, locale: AppLocale): String =
            map?.get(locale.tag)
                ?: map?.get("zh-CN")
                ?: map?.get("en")
                ?: map?.values?.firstOrNull()
                ?: ""
    }
}

/*
 * Turns a catalog JSON body into pack descriptors, maps each pack to a local key, and builds
 * download URLs from a pack path, all without shared state.
 */
package me.talvevia.native_.data

import org.json.JSONObject

object PackCatalogRules {
    fun candidateDownloadUrls(path: String, mediaBase: String, siteBase: String): List<String> {
        // Adds a leading slash if absent, so "a/b.sqlite" becomes "/a/b.sqlite" before being
        // appended to each base.
        val rootedPath = if (path.startsWith("/")) path else "/$path"
        // The media base URL comes first, and distinct drops the site URL when both bases yield
        // the same string.
        return listOf("$mediaBase$rootedPath", "$siteBase$rootedPath").distinct()
    }

    fun localPackKey(pack: PackDescriptor): String = when {
        pack.id == "companion.xrefs" -> "scripture-xrefs"
        pack.id.startsWith("bible.") -> pack.id.removePrefix("bible.")
        else -> {
            // Uses the last path segment, or the whole path when it has no slash, so
            // "packs/kjv.sqlite" gives "kjv".
            val file = pack.path.substringAfterLast('/', pack.path)
            // A file named just ".sqlite" falls back to the pack id.
            if (file.endsWith(".sqlite") && file.length > ".sqlite".length) {
                file.removeSuffix(".sqlite")
            } else {
                pack.id
            }
        }
    }

    /** 仅当解析出 ≥1 条有效描述时返回列表，否则（含解析失败）返回 null。 */
    fun parseCatalogJson(body: String): List<PackDescriptor>? = runCatching {
        // A body without a "packs" array returns null at once.
        val arr = JSONObject(body).optJSONArray("packs") ?: return@runCatching null
        val out = ArrayList<PackDescriptor>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val id = o.optString("id").trim()
            val path = o.optString("path").trim()
            val sha256 = o.optString("sha256").trim().lowercase()
            // Entries missing an id, path or hash are skipped, while an absent kind becomes empty
            // and sizeBytes defaults to 0.
            if (id.isEmpty() || path.isEmpty() || sha256.isEmpty()) continue
            out.add(
                PackDescriptor(
                    id = id,
                    kind = o.optString("kind").trim(),
                    path = path,
                    sha256 = sha256,
                    sizeBytes = o.optLong("sizeBytes", 0L),
                ),
            )
        }
        out.ifEmpty { null }
    }.getOrNull()

    data class PackDescriptor(
        val id: String,
        val kind: String,
        val path: String,
        val sha256: String,
        val sizeBytes: Long,
    )
}

/*
 * Holds the pure rules for a remote HTML pack. It builds candidate manifest and asset URLs on two
 * hosts and validates relative paths. It parses and writes the manifest and the active and pending
 * records as JSON, splits manifest files into reusable and to-download sets, and decides when the
 * sandbox must be purged. The parsers return null on any invalid field or JSON exception rather
 * than throwing, so null means no usable record. No state is kept, and each function depends only
 * on its arguments.
 */
package me.talvevia.native_.data

import org.json.JSONObject
import java.util.Locale

/** remote HTML pack 的 JSON/URL 纯规则。 */
object AppPackManifestRules {

    const val SCHEMA_VERSION = 1

    /**
     * Requires exactly 64 lowercase hex characters; parseManifestJson lowercases the digest first,
     * so uppercase digests still match.
     */
    private val SHA256_RE = Regex("^[0-9a-f]{64}$")

    data class ManifestFileEntry(
        val size: Long,
        val sha256: String,
    )

    data class PackManifest(
        val schemaVersion: Int,
        val bundleId: String,
        val builtAt: String,
        val entry: String,
        val files: Map<String, ManifestFileEntry>,
    )

    data class ActivePackRecord(
        val bundleId: String,
        val installedOnBuiltinId: String,
        val activatedAt: String,
    )

    data class PendingPackRecord(
        val bundleId: String,
        val stagedAt: String,
    )

    data class IncrementalPlan(
        val reusablePaths: List<String>,
        val downloadPaths: List<String>,
    )

    fun candidateAssetUrls(relativePath: String, mediaBase: String, siteBase: String): List<String> {
        val rel = normalizeRelativePath(relativePath) ?: return emptyList()
        val mb = mediaBase.trimEnd('/')
        val sb = siteBase.trimEnd('/')
        return buildList {
            add("$mb/v3/app-pack/$rel")
            add("$sb/v3/app-pack/$rel")
        }.distinct()
    }

    fun candidateManifestUrls(mediaBase: String, siteBase: String): List<String> {
        val mb = mediaBase.trimEnd('/')
        val sb = siteBase.trimEnd('/')
        return buildList {
            add("$mb/v3/app-pack/pack-manifest.json")
            add("$sb/v3/app-pack/pack-manifest.json")
        }.distinct()
    }

    /**
     * Turns " \img\a.png " into "img/a.png". It returns null for "a//b", "a/../b" or "./x",
     * because an empty, "." or ".." segment or a NUL character is rejected, which keeps the paths
     * under the pack root.
     */
    fun normalizeRelativePath(raw: String): String? {
        val rel = raw.trim().replace('\\', '/').trimStart('/')
        if (rel.isEmpty()) return null
        val parts = rel.split('/')
        if (parts.isEmpty()) return rel
        for (part in parts) {
            if (part.isEmpty() || part == "." || part == ".." || part.contains('\u0000')) return null
        }
        return parts.joinToString("/")
    }

    fun parseManifestJson(body: String): PackManifest? = runCatching {
        val root = JSONObject(body)
        // A missing schemaVersion defaults to 1, and the value is not compared with SCHEMA_VERSION
        // here.
        val schemaVersion = root.optInt("schemaVersion", 1)
        val bundleId = root.optString("bundleId", "").trim()
        // Because runCatching is inline, this return leaves parseManifestJson itself and yields
        // null.
        if (bundleId.isEmpty()) return null
        val builtAt = root.optString("builtAt", "").trim()
        // A missing entry defaults to "index.html" and is normalized like the file keys, so the
        // containsKey check below compares like with like.
        val entry = normalizeRelativePath(root.optString("entry", "index.html")) ?: return null
        val filesObj = root.optJSONObject("files") ?: return null
        if (filesObj.length() == 0) return null
        val files = LinkedHashMap<String, ManifestFileEntry>(filesObj.length())
        // One bad key, non-object value, negative or missing size, or malformed digest rejects the
        // whole manifest. Two raw keys that normalize to the same path keep the later value.
        for (key in filesObj.keys()) {
            val path = normalizeRelativePath(key) ?: return null
            val obj = filesObj.optJSONObject(key) ?: return null
            val size = obj.optLong("size", -1L)
            val sha = obj.optString("sha256", "").trim().lowercase(Locale.ROOT)
            if (size < 0 || !SHA256_RE.matches(sha)) return null
            files[path] = ManifestFileEntry(size = size, sha256 = sha)
        }
        // The entry page must be one of the listed files, or the manifest is refused.
        if (!files.containsKey(entry)) return null
        PackManifest(
            schemaVersion = schemaVersion,
            bundleId = bundleId,
            builtAt = builtAt,
            entry = entry,
            files = files,
        )
    }.getOrNull()

    fun parseActiveJson(body: String): ActivePackRecord? = runCatching {
        val root = JSONObject(body)
        val bundleId = root.optString("bundleId", "").trim()
        val installedOnBuiltinId = root.optString("installedOnBuiltinId", "").trim()
        val activatedAt = root.optString("activatedAt", "").trim()
        // Only bundleId and installedOnBuiltinId are required, so activatedAt may be empty.
        if (bundleId.isEmpty() || installedOnBuiltinId.isEmpty()) return null
        ActivePackRecord(bundleId, installedOnBuiltinId, activatedAt)
    }.getOrNull()

    fun parsePendingJson(body: String): PendingPackRecord? = runCatching {
        val root = JSONObject(body)
        val bundleId = root.optString("bundleId", "").trim()
        val stagedAt = root.optString("stagedAt", "").trim()
        if (bundleId.isEmpty()) return null
        PendingPackRecord(bundleId, stagedAt)
    }.getOrNull()

    /**
     * Writes the same keys that parseManifestJson reads, using the normalized paths and lowercase
     * digests held in the object.
     */
    fun serializeManifestJson(manifest: PackManifest): String {
        val files = JSONObject()
        for ((path, entry) in manifest.files) {
            files.put(
                path,
                JSONObject()
                    .put("size", entry.size)
                    .put("sha256", entry.sha256),
            )
        }
        return JSONObject()
            .put("schemaVersion", manifest.schemaVersion)
            .put("bundleId", manifest.bundleId)
            .put("builtAt", manifest.builtAt)
            .put("entry", manifest.entry)
            .put("files", files)
            .toString()
    }

    fun serializeActiveJson(record: ActivePackRecord): String = JSONObject()
        .put("bundleId", record.bundleId)
        .put("installedOnBuiltinId", record.installedOnBuiltinId)
        .put("activatedAt", record.activatedAt)
        .toString()

    fun serializePendingJson(record: PendingPackRecord): String = JSONObject()
        .put("bundleId", record.bundleId)
        .put("stagedAt", record.stagedAt)
        .toString()

    /**
     * 增量计划：`hasVerifiedFile(path, entry)` 为 true 的路径可复用，其余需下载。
     */
    fun planIncrementalFiles(
        manifest: PackManifest,
        hasVerifiedFile: (relativePath: String, entry: ManifestFileEntry) -> Boolean,
    ): IncrementalPlan {
        // Sized for the whole file count, since every path may be reusable. Both lists follow the
        // manifest's iteration order.
        val reusable = ArrayList<String>(manifest.files.size)
        val download = ArrayList<String>()
        for ((path, entry) in manifest.files) {
            if (hasVerifiedFile(path, entry)) reusable.add(path) else download.add(path)
        }
        return IncrementalPlan(reusablePaths = reusable, downloadPaths = download)
    }

    fun shouldPurgeSandboxForNewBuiltin(
        record: ActivePackRecord?,
        currentBuiltinId: String,
    ): Boolean {
        // Returns true only when a record exists, the trimmed current id is non-empty and it
        // differs from the stored id. Record "b1" with current " b2 " gives true, while an empty
        // current id gives false, so an unknown builtin never triggers a purge.
        if (record == null) return false
        val current = currentBuiltinId.trim()
        if (current.isEmpty()) return false
        return record.installedOnBuiltinId != current
    }
}

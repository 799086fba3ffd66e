/*
 * Keeps the app's downloaded content packs in line with a remote JSON catalog: SQLite translation
 * and info-edition packs, plus a single JSON "web pack" of UI files that can be hot-swapped over a
 * bundled asset. A refresh is throttled by a timestamp in SharedPreferences. It fetches the
 * catalog, then, for each entry, compares the catalog SHA-256 with what is installed and downloads
 * a replacement from candidate URLs until one succeeds. Web-pack state is shared through a
 * volatile in-memory snapshot guarded by webPackLock, and a comma-separated hash blacklist in the
 * same preferences keeps rolled-back web packs from loading or reinstalling. App-pack operations
 * are forwarded to AppPackStore.
 */
package me.talvevia.native_.data

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import kotlin.concurrent.thread
import org.json.JSONObject

// Installed-pack state: translation packs, the info edition and the hot web pack.
// Catalog parsing and download URL choice live in PackCatalogRules; SQLite pack
// downloads go through SQLiteDownload. App-pack calls are delegated to AppPackStore.
object PackStore {
    private const val PREFS = "packstore"
    private const val KEY_LAST_CHECK = "last_check_ms"
    private const val KEY_SHA_PREFIX = "sha256."
    /**
     * Six hours, or 6 × 3,600,000 = 21,600,000 ms.
     */
    private const val CHECK_INTERVAL_MS = 6 * 60 * 60 * 1000L

    /**
     * Runs both refreshes on one background thread, app pack first. Each step has its own
     * runCatching, so an exception in the app-pack refresh does not skip the installed-pack
     * refresh.
     */
    fun refreshInstalledPacksInBackground(context: android.content.Context, force: Boolean = false) {
        val app = context.applicationContext
        thread(name = "packstore-refresh") {
            runCatching { AppPackStore.refreshSync(app, force) }
            runCatching { refreshInstalledPacksSync(app, force) }
        }
    }

    /**
     * This and the following wrappers pass their arguments to AppPackStore unchanged and add no
     * logic of their own.
     */
    fun refreshAppPackInBackground(context: android.content.Context, force: Boolean = false) {
        AppPackStore.refreshInBackground(context, force)
    }

    fun refreshAppPackSync(context: android.content.Context, force: Boolean = false) =
        AppPackStore.refreshSync(context, force)

    fun startPeriodicAppPackPolling(context: android.content.Context) {
        AppPackStore.startPeriodicPolling(context)
    }

    fun stopPeriodicAppPackPolling() {
        AppPackStore.stopPeriodicPolling()
    }

    fun commitPendingSwap(context: android.content.Context) =
        AppPackStore.commitPendingSwap(context)

    fun ensureBuiltinFreshness(context: android.content.Context) =
        AppPackStore.ensureBuiltinFreshness(context)

    fun rollbackHotAppPack(context: android.content.Context) {
        AppPackStore.rollbackHotAppPack(context)
    }

    fun appPackStatusJson(context: android.content.Context): org.json.JSONObject =
        AppPackStore.statusJson(context)

    fun activeAppPackSnapshot(context: android.content.Context) =
        AppPackStore.activeSnapshot(context)

    fun openAppPackFile(
        context: android.content.Context,
        relativePath: String,
    ) = AppPackStore.openFile(context, relativePath)

    const val WEB_PACK_ID = "ui.web-pack"
    /**
     * Preference key whose value is a comma-joined list of lowercase web-pack hashes that must not
     * be loaded or installed.
     */
    const val KEY_BAD_WEBPACK_SHA256 = "talvevia.packstore.bad-webpack-sha256"
    private val webPackLock = Any()
    /**
     * Volatile so loadWebPackFiles can return the cached snapshot without taking the lock; writes
     * still happen under webPackLock.
     */
    @Volatile
    private var cachedWebPack: WebPackSnapshot? = null

    data class RefreshOutcome(
        val catalogReachable: Boolean,
        val updatedCount: Int,
    )

    /**
     * files maps each path in the capsule's "files" object to its string content as UTF-8 bytes;
     * version falls back to a hash prefix when the capsule has none.
     */
    data class WebPackSnapshot(
        val version: String,
        val isHotPack: Boolean,
        val sha256: String,
        val files: Map<String, ByteArray>,
    )

    /**
     * The file the app actually reads right now: the downloaded copy if installed
     * and complete, else the bundled asset written to disk. The info edition has
     * no bundled fallback.
     */
    private fun activeLocalFile(context: Context, key: String): File? {
        /**
         * The info edition is read only from its downloaded file, and an incomplete download
         * counts as not installed.
         */
        if (key == "info-edition") {
            val downloaded = File(context.filesDir, "info-edition.sqlite")
            return if (downloaded.exists() && SQLiteDownload.isComplete(downloaded)) downloaded else null
        }
        val downloaded = TranslationDownloader.localFile(context, key)
        if (downloaded.exists() && SQLiteDownload.isComplete(downloaded)) return downloaded
        return ScriptureDatabase.ensureOnDisk(context, "$key.sqlite")
    }

    /** Fetches the catalog; tries the site base, then the media base. Null = unreachable. */
    internal fun fetchCatalog(): List<PackCatalogRules.PackDescriptor>? {
        // distinct() stops the same URL being fetched twice when both bases are equal. The site
        // base is tried before the media base.
        for (baseUrl in listOf(Endpoints.siteBase, Endpoints.mediaBase).distinct()) {
            val catalog = runCatching {
                val conn = URL("$baseUrl/v2/catalog.json").openConnection() as HttpURLConnection
                try {
                    conn.connectTimeout = 12_000
                    conn.readTimeout = 12_000
                    conn.useCaches = false
                    conn.setRequestProperty("Accept", "application/json")
                    conn.setRequestProperty("Cache-Control", "no-cache")
                    // A non-200 status, a network exception or a parse failure all end as null
                    // through getOrNull, so the loop moves on to the next base.
                    if (conn.responseCode != 200) null
                    else PackCatalogRules.parseCatalogJson(
                        conn.inputStream.bufferedReader().use(BufferedReader::readText))
                } finally {
                    conn.disconnect()
                }
            }.getOrNull()
            if (catalog != null) return catalog
        }
        return null
    }

    /**
     * Checks the catalog once (throttled) and fixes every locally installed pack
     * whose sha256 disagrees with the catalog. Safe to call every launch: NOTHING
     * happens beyond a timestamp read when the last successful check is younger
     * than CHECK_INTERVAL_MS (unless [force]).
     */
    fun refreshInstalledPacksSync(context: Context, force: Boolean = false): RefreshOutcome {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // Example: last check at T, call at T+5h gives 18,000,000 < 21,600,000, so it returns
        // early and reports the catalog as reachable. The timestamp is written only after a
        // successful fetch, so an unreachable catalog is retried on the next call.
        if (!force && now - prefs.getLong(KEY_LAST_CHECK, 0L) < CHECK_INTERVAL_MS) {
            return RefreshOutcome(catalogReachable = true, updatedCount = 0)
        }
        val catalog = fetchCatalog() ?: return RefreshOutcome(catalogReachable = false, updatedCount = 0)
        prefs.edit().putLong(KEY_LAST_CHECK, now).apply()

        var updated = 0
        for (pack in catalog) {
            // The web pack is matched by id or kind. It bypasses the SQLite path and is compared
            // by content hash with the currently loaded snapshot.
            if (pack.id == WEB_PACK_ID || pack.kind == "web-pack") {
                val catalogSha256 = pack.sha256.trim().lowercase()
                // An empty catalog hash, or one the user has rolled back, is never downloaded.
                if (catalogSha256.isEmpty() || isBadWebPackSha256(context, catalogSha256)) continue
                // loadWebPackFiles can also return the bundled asset, so a bundled asset whose
                // hash equals the catalog's also counts as up to date.
                if (loadWebPackFiles(context)?.sha256 == catalogSha256) continue
                // any() stops at the first URL whose install returns true. A throw from the
                // download or verification moves on to the next URL.
                val downloadedWebPack = PackCatalogRules.candidateDownloadUrls(pack.path, Endpoints.mediaBase, Endpoints.siteBase)
                    .any { url ->
                        runCatching {
                            installWebPackAtomically(context, url, catalogSha256, pack.sizeBytes)
                            prefs.edit().putString("$KEY_SHA_PREFIX${WEB_PACK_ID}", catalogSha256).apply()
                            true
                        }.getOrDefault(false)
                    }
                if (downloadedWebPack) updated++
                continue
            }
            // Only SQLite packs go through this path; other catalog entries are ignored.
            if (!pack.path.endsWith(".sqlite")) continue
            val key = PackCatalogRules.localPackKey(pack)
            val file = activeLocalFile(context, key) ?: continue // not installed → don't auto-install
            // A forced refresh ignores the stored hash and rehashes the file.
            val baseline = if (force) null else prefs.getString("$KEY_SHA_PREFIX$key", null)
            // A stored hash is trusted without reading the file. Hashing happens only when no hash
            // is stored or when force drops it.
            val actual = baseline ?: SQLiteDownload.sha256Hex(file)
            if (actual != null && baseline == null) prefs.edit().putString("$KEY_SHA_PREFIX$key", actual).apply()
            if (actual == null || actual == pack.sha256) continue // already at catalog head
            // The download always targets the downloaded location, never the bundled copy, so
            // activeLocalFile will prefer the new file next time.
            val destination = if (key == "info-edition") File(context.filesDir, "info-edition.sqlite")
                else TranslationDownloader.localFile(context, key)
            val fixed = PackCatalogRules.candidateDownloadUrls(pack.path, Endpoints.mediaBase, Endpoints.siteBase)
                .any { url ->
                    runCatching {
                        // A size of zero or less becomes null.
                        SQLiteDownload.install(url, destination, pack.sha256, pack.sizeBytes.takeIf { it > 0 })
                        // Recording the catalog hash lets later non-forced runs skip rehashing
                        // this file.
                        prefs.edit().putString("$KEY_SHA_PREFIX$key", pack.sha256).apply()
                        true
                    }.getOrDefault(false)
                }
            if (fixed) updated++
        }
        return RefreshOutcome(catalogReachable = true, updatedCount = updated)
    }

    fun hotWebPackFile(context: Context): File =
        File(File(context.filesDir, "web-pack"), "web-pack.json")

    fun isBadWebPackSha256(context: Context, sha256: String): Boolean {
        val normalized = sha256.trim().lowercase()
        if (normalized.isEmpty()) return false
        // Splitting an empty stored value gives a single empty entry. It cannot match, because
        // normalized is non-empty here.
        val bad = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_BAD_WEBPACK_SHA256, "")
            .orEmpty()
            .split(',')
            .map { it.trim().lowercase() }
        return bad.any { it == normalized }
    }

    fun rollbackHotWebPack(context: Context) {
        synchronized(webPackLock) {
            val appContext = context.applicationContext
            val hot = hotWebPackFile(appContext)
            // The hash of the pack actually in use is preferred. Failing that, the file on disk is
            // hashed, so a hot file that was never loaded is still blacklisted.
            val badSha = when {
                cachedWebPack?.isHotPack == true -> cachedWebPack?.sha256
                hot.exists() -> SQLiteDownload.sha256Hex(hot)
                else -> null
            }
            if (!badSha.isNullOrBlank()) markBadWebPackSha256(appContext, badSha)
            // Deleting the file and clearing the cache makes the next loadWebPackFiles fall back
            // to the bundled asset.
            hot.delete()
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove("$KEY_SHA_PREFIX$WEB_PACK_ID")
                .apply()
            cachedWebPack = null
        }
    }

    fun loadWebPackFiles(context: Context): WebPackSnapshot? {
        // Double-checked locking: a fast lock-free read, then a second check inside the lock, so
        // two threads do not both parse the file.
        cachedWebPack?.let { return it }
        synchronized(webPackLock) {
            cachedWebPack?.let { return it }
            val appContext = context.applicationContext
            val hot = hotWebPackFile(appContext)
            if (hot.exists()) {
                val hotBytes = runCatching { hot.readBytes() }.getOrNull()
                if (hotBytes != null) {
                    val sha = sha256Hex(hotBytes)
                    // A hot file whose hash is blacklisted is treated like an unreadable one and
                    // is deleted below.
                    if (!isBadWebPackSha256(appContext, sha)) {
                        parseWebPackSnapshot(hotBytes, isHotPack = true, sha256 = sha)?.let {
                            cachedWebPack = it
                            return it
                        }
                    }
                }
                // Reached when the hot file cannot be read, is blacklisted or does not parse.
                // Removing it stops the same failure on every launch.
                hot.delete()
            }

            val asset = runCatching {
                appContext.assets.open("web-pack.json").use { it.readBytes() }
            }.getOrNull()
            return if (asset != null) {
                parseWebPackSnapshot(asset, isHotPack = false, sha256 = sha256Hex(asset))?.also {
                    cachedWebPack = it
                }
            } else {
                null
            }
        }
    }

    private fun parseWebPackSnapshot(bytes: ByteArray, isHotPack: Boolean, sha256: String): WebPackSnapshot? =
        runCatching {
            val root = JSONObject(String(bytes, Charsets.UTF_8))
            val filesJson = root.optJSONObject("files") ?: return null
            // A capsule without non-empty index.html and app.js entries is rejected as a whole.
            if (filesJson.optString("index.html", "").isEmpty()) return null
            if (filesJson.optString("app.js", "").isEmpty()) return null
            val files = buildMap {
                filesJson.keys().forEach { key ->
                    put(key, filesJson.optString(key, "").toByteArray(Charsets.UTF_8))
                }
            }
            WebPackSnapshot(
                version = root.optString("version", "").ifBlank { sha256.take(12) },
                isHotPack = isHotPack,
                sha256 = sha256,
                files = files,
            )
        }.getOrNull()

    // Keeps only the 20 most recent blacklisted hashes.
    fun markBadWebPackSha256(context: Context, sha256: String) {
        val normalized = sha256.trim().lowercase()
        if (normalized.isEmpty()) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val existing = prefs.getString(KEY_BAD_WEBPACK_SHA256, "")
            .orEmpty()
            .split(',')
            .map { it.trim().lowercase() }
            .filter { it.isNotEmpty() && it != normalized }
        // Re-marking a hash first removes it, then appends it, so it moves to the newest position.
        // With 20 entries already stored, adding a new one drops the oldest.
        val next = (existing + normalized).takeLast(20)
        prefs.edit().putString(KEY_BAD_WEBPACK_SHA256, next.joinToString(",")).apply()
    }

    private fun installWebPackAtomically(
        context: Context,
        url: String,
        expectedSha256: String,
        expectedSize: Long,
    ) {
        val target = hotWebPackFile(context)
        val parent = target.absoluteFile.parentFile ?: throw IOException("Missing web-pack directory")
        if (!parent.isDirectory && !parent.mkdirs()) throw IOException("Cannot create web-pack directory")
        // The temp file is created in the target's own directory, so the later move stays on one
        // filesystem and can be atomic.
        val temp = File.createTempFile("${target.name}.", ".part", parent)
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            if (conn.responseCode != 200) throw IOException("HTTP ${conn.responseCode}")
            val bytes = conn.inputStream.use { it.readBytes() }
            // The size is checked only when the catalog gives a positive size.
            if (expectedSize > 0 && bytes.size.toLong() != expectedSize) {
                throw IOException("WebPack size mismatch: ${bytes.size}/$expectedSize")
            }
            val actualSha = sha256Hex(bytes)
            if (actualSha != expectedSha256.trim().lowercase()) {
                throw IOException("WebPack SHA-256 mismatch")
            }
            // Checked even after the hash matches, so a catalog pointing back to a rolled-back
            // pack is refused.
            if (isBadWebPackSha256(context, actualSha)) throw IOException("WebPack blacklisted")
            // Parsed only to validate the capsule; the snapshot is discarded and rebuilt on the
            // next load.
            parseWebPackSnapshot(bytes, isHotPack = true, sha256 = actualSha) ?: throw IOException("Invalid web-pack capsule")
            temp.writeBytes(bytes)
            Files.move(
                temp.toPath(),
                target.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING,
            )
            // Clearing the cache under the lock makes the next loadWebPackFiles read the newly
            // moved file.
            synchronized(webPackLock) {
                cachedWebPack = null
            }
        } finally {
            conn?.disconnect()
            // After a successful move the temp path no longer exists, so this deletes only
            // leftovers from a failed attempt.
            temp.delete()
        }
    }

    /**
     * Formats each byte as two lowercase hex digits, giving 64 characters. This matches the
     * lowercase normalization used when hashes are compared and stored.
     */
    private fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}

/*
 * Keeps track of which copy of a file bundle the app should serve: either a downloaded "hot"
 * bundle under the app's private files directory, or the read-only snapshot packed in the APK
 * assets. Reads go through activeSnapshot, which is cached and double-checked under a single lock,
 * and openFile, which prefers the hot bundle and falls back to assets. refreshSync fetches a
 * remote manifest and fills a staging folder from already-verified staging files, the active
 * bundle, the assets or the network. It then writes pending.json and hands off to
 * commitPendingSwap, which promotes the folder and rewrites active.json. ensureBuiltinFreshness
 * runs first in every one of these paths. It wipes the sandbox after an app update or an
 * unreadable record, and SharedPreferences keeps the bad-bundle list and the last check time and
 * error.
 */
package me.talvevia.native_.data

import android.content.Context
import android.os.Build
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.io.InputStream
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.json.JSONException

/**
 * App pack store. Writable bundles live under
 * context.filesDir/app-pack/{bundles/<bundleId>, staging, active.json}; the
 * built-in fallback is the assets/app-pack snapshot (manifest + files, shas
 * from pack-manifest.json).
 *
 * Rules encoded here:
 *  - builtinId combines the install's version code, lastUpdateTime and the
 *    built-in pack bundleId. When active.json is unreadable or was recorded
 *    on another built-in, the whole pack sandbox is purged, never merged.
 *  - commitPendingSwap() moves staging/<id> -> bundles/<id> and then writes
 *    active.json; if staging is incomplete the old active bundle keeps
 *    running.
 *  - downloads are size- and sha256-verified before they are moved into
 *    place.
 *  - 30-minute polling drives refreshes.
 */
object AppPackStore {
    private const val PREFS = "app_pack_store"
    private const val KEY_BAD_BUNDLES = "bad_bundle_ids"
    private const val KEY_LAST_CHECK_MS = "last_check_ms"
    private const val KEY_LAST_ERROR = "last_error"
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, used as both the initial delay and the delay between polls in
     * startPeriodicPolling.
     */
    const val CHECK_INTERVAL_MS = 30 * 60 * 1000L
    private const val BUILTIN_ASSET_DIR = "app-pack"

    /**
     * Guards cachedSnapshot rebuilds, the refreshing flag, the scheduler, and the purge, commit
     * and rollback steps that delete or rename directories. Being a JVM monitor it is reentrant,
     * so the locked methods can call each other.
     */
    private val lock = Any()
    /**
     * Volatile so activeSnapshot can read it without the lock. It is cleared by a purge or a
     * rollback and replaced directly by a successful commit.
     */
    @Volatile private var cachedSnapshot: AppPackSnapshot? = null

    /**
     * Single-flight flag for refreshSync. It is set and cleared under lock, but the network work
     * runs outside the lock.
     */
    @Volatile private var refreshing = false

    /**
     * Non-null only while polling is active; its presence is what makes startPeriodicPolling
     * idempotent.
     */
    @Volatile private var scheduler: ScheduledExecutorService? = null

    /**
     * isHotPack true comes with a non-null bundleDir and activeRecord read from disk; the built-in
     * snapshot carries null for both.
     */
    data class AppPackSnapshot(
        val manifest: AppPackManifestRules.PackManifest,
        val isHotPack: Boolean,
        val bundleDir: File?,
        val activeRecord: AppPackManifestRules.ActivePackRecord?,
    )

    /**
     * readyToSwap is true only when pending.json was written or already exists for this bundle id.
     * downloadedFiles and reusedFiles count per-file sources for this run.
     */
    data class RefreshResult(
        val reachable: Boolean,
        val bundleId: String?,
        val downloadedFiles: Int,
        val reusedFiles: Int,
        val readyToSwap: Boolean,
    )

    // ---- paths ---------------------------------------------------------

    fun rootDir(context: Context): File =
        File(context.applicationContext.filesDir, "app-pack")

    fun bundlesDir(context: Context): File = File(rootDir(context), "bundles")

    fun stagingDir(context: Context): File = File(rootDir(context), "staging")

    fun activeJsonFile(context: Context): File =
        File(rootDir(context), "active.json")

    /**
     * pending.json sits inside staging next to the bundle folders, which is why the staging
     * cleanup in commitPendingSwap skips that name.
     */
    fun pendingJsonFile(context: Context): File =
        File(stagingDir(context), "pending.json")

    /** builtinId = version code + lastUpdateTime + built-in pack bundleId
     * (the asset manifest, so a repacked built-in bundle also invalidates
     * installed hot packs). */
    fun currentBuiltinId(context: Context): String {
        val app = context.applicationContext
        /**
         * If the package lookup fails, both parts fall back to 0, so the id becomes
         * "0:0:<bundleId>".
         */
        val (code, lastUpdateTime) = runCatching {
            val pi = app.packageManager.getPackageInfo(app.packageName, 0)
            // longVersionCode exists from API 28; older devices only have the int versionCode.
            val code = if (Build.VERSION.SDK_INT >= 28) pi.longVersionCode else {
                @Suppress("DEPRECATION") pi.versionCode.toLong()
            }
            code to pi.lastUpdateTime
        }.getOrDefault(0L to 0L)
        val builtinMf = loadBuiltinManifest(app)
        /**
         * For example, version 7, lastUpdateTime 12345 and asset bundle "b1" give "7:12345:b1". A
         * missing asset manifest puts "none" in the last slot, so an app update or a changed asset
         * bundle yields a new id.
         */
        return "$code:$lastUpdateTime:${builtinMf?.bundleId ?: "none"}"
    }

    // ---- freshness / sandbox purge -------------------------------------

    /** If active.json is unreadable or was recorded on another built-in,
     * the whole sandbox (bundles/staging/active/pending) is purged.
     * Returns true when a purge happened. Call before serving or refreshing. */
    fun ensureBuiltinFreshness(context: Context): Boolean = synchronized(lock) {
        val app = context.applicationContext
        val active = activeJsonFile(app)
        // With no active.json no hot bundle is in use, so there is nothing to compare and nothing
        // is purged.
        if (!active.exists()) return false
        // A parse failure leaves record null, which falls through to the purge below rather than
        // trusting a half-readable file.
        val record = runCatching {
            AppPackManifestRules.parseActiveJson(active.readText(Charsets.UTF_8))
        }.getOrNull()
        val builtinId = currentBuiltinId(app)
        // The keep-or-purge decision belongs to AppPackManifestRules; the sandbox is kept only
        // when the record parsed and that rule says to keep it.
        if (record != null && !AppPackManifestRules.shouldPurgeSandboxForNewBuiltin(record, builtinId)) {
            return false
        }
        // Removes bundles, staging, pending.json and active.json together, so no staged bundle
        // built against the old built-in survives either.
        deleteRecursively(rootDir(app))
        cachedSnapshot = null
        return true
    }

    /**
     * Depth-first: children go before their directory, because File.delete cannot remove a
     * non-empty directory. A failed delete is not reported.
     */
    private fun deleteRecursively(file: File) {
        if (!file.exists()) return
        if (file.isDirectory) file.listFiles()?.forEach { deleteRecursively(it) }
        file.delete()
    }

    // ---- active snapshot -----------------------------------------------

    fun activeSnapshot(context: Context): AppPackSnapshot? {
        val app = context.applicationContext
        ensureBuiltinFreshness(app)
        // Lock-free fast path; the repeat check inside the lock covers a snapshot built by another
        // thread while this one waited.
        cachedSnapshot?.let { return it }
        synchronized(lock) {
            cachedSnapshot?.let { return it }
            val active = activeJsonFile(app)
            if (active.exists()) {
                val record = runCatching {
                    AppPackManifestRules.parseActiveJson(active.readText(Charsets.UTF_8))
                }.getOrNull()
                // A bundle id in the bad list is treated like a broken record and falls through to
                // the built-in.
                if (record != null && !isBadBundleId(app, record.bundleId)) {
                    val dir = File(bundlesDir(app), record.bundleId)
                    val manifest = runCatching {
                        AppPackManifestRules.parseManifestJson(
                            File(dir, "pack-manifest.json").readText(Charsets.UTF_8))
                    }.getOrNull()
                    // The hot bundle is accepted only when its own manifest names the same id as
                    // active.json and its entry file is present.
                    if (manifest != null && manifest.bundleId == record.bundleId &&
                        File(dir, manifest.entry).isFile) {
                        return AppPackSnapshot(manifest, true, dir, record).also {
                            cachedSnapshot = it
                        }
                    }
                }
                // Any rejection deletes active.json, so later calls go straight to the built-in
                // without re-parsing. The bundle folder itself stays on disk until a later commit
                // clears the bundles directory.
                deleteRecursively(active)
            }
            // Returns null only when the asset manifest is missing or does not parse; the built-in
            // result is cached like a hot one.
            val builtin = loadBuiltinManifest(app) ?: return null
            return AppPackSnapshot(builtin, false, null, null).also { cachedSnapshot = it }
        }
    }

    /** Built-in manifest from assets/app-pack/pack-manifest.json. */
    private fun loadBuiltinManifest(context: Context): AppPackManifestRules.PackManifest? {
        // Only the asset read is inside runCatching; a missing asset gives null, while parsing
        // happens outside it.
        val text = runCatching {
            context.assets.open("$BUILTIN_ASSET_DIR/pack-manifest.json")
                .bufferedReader(Charsets.UTF_8).use { it.readText() }
        }.getOrNull() ?: return null
        return AppPackManifestRules.parseManifestJson(text)
    }

    /** True when the active snapshot's entry file exists (hot bundle or
     * built-in asset copy). */
    fun hasAvailablePack(context: Context): Boolean {
        val app = context.applicationContext
        val snap = activeSnapshot(app) ?: return false
        val dir = snap.bundleDir
        // For the built-in case the asset is opened and closed at once as an existence probe.
        if (snap.isHotPack && dir != null) return File(dir, snap.manifest.entry).isFile
        return runCatching {
            app.assets.open("$BUILTIN_ASSET_DIR/${snap.manifest.entry}").use {}
            true
        }.getOrDefault(false)
    }

    data class OpenedPackFile(val stream: InputStream, val isHotPack: Boolean)

    /** Open a pack file by manifest-relative path, preferring the active hot
     * bundle over the built-in asset copy. Caller closes the stream. */
    @Throws(FileNotFoundException::class)
    fun openFile(context: Context, relativePath: String): OpenedPackFile? {
        /**
         * normalizeRelativePath decides which paths are acceptable; a rejected path returns null
         * before anything is opened.
         */
        val rel = AppPackManifestRules.normalizeRelativePath(relativePath) ?: return null
        val app = context.applicationContext
        val snap = activeSnapshot(app)
        if (snap != null && snap.isHotPack) {
            val dir = snap.bundleDir
            if (dir != null) {
                val f = File(dir, rel)
                // A file missing from the hot bundle is not an error; control falls through to the
                // asset copy, marked isHotPack = false.
                if (f.isFile) return OpenedPackFile(FileInputStream(f), true)
            }
        }
        /**
         * An asset that does not exist yields null instead of an exception.
         */
        return runCatching {
            OpenedPackFile(app.assets.open("$BUILTIN_ASSET_DIR/$rel"), false)
        }.getOrNull()
    }

    // ---- bad bundle suppression ----------------------------------------

    fun isBadBundleId(context: Context, bundleId: String): Boolean {
        // Blank ids are never considered bad. The list is one comma-joined string in
        // SharedPreferences, compared after trimming, so "a, b" matches "b".
        val id = bundleId.trim()
        if (id.isEmpty()) return false
        val csv = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_BAD_BUNDLES, "") ?: ""
        return csv.split(',').any { it.trim() == id }
    }

    fun markBadBundleId(context: Context, bundleId: String) {
        val id = bundleId.trim()
        if (id.isEmpty()) return
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Rebuilds the list without this id and then appends it, so re-marking an id moves it to
        // the newest position instead of duplicating it.
        val kept = (prefs.getString(KEY_BAD_BUNDLES, "") ?: "")
            .split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() && it != id }
            .toMutableList()
        kept.add(id)
        // Keeps the 20 most recent ids; marking a 21st drops the oldest entry.
        val capped = if (kept.size > 20) kept.takeLast(20) else kept
        prefs.edit().putString(KEY_BAD_BUNDLES, capped.joinToString(",")).apply()
    }

    /**
     * Quarantines whichever bundle is active: it marks the id bad, deletes its folder and
     * active.json, and clears the cache. The next activeSnapshot then serves the built-in, and
     * refreshSync will not re-download that id.
     */
    fun rollbackHotAppPack(context: Context) {
        val app = context.applicationContext
        synchronized(lock) {
            val snap = cachedSnapshot?.takeIf { it.isHotPack }
            // Prefers the record from a cached hot snapshot and reads active.json only when no
            // such snapshot is cached; a read or parse error gives null.
            val active = if (snap?.activeRecord != null) snap.activeRecord else
                runCatching {
                    if (activeJsonFile(app).isFile) {
                        AppPackManifestRules.parseActiveJson(activeJsonFile(app).readText())
                    } else null
                }.getOrNull()
            if (active != null && active.bundleId != null) {
                markBadBundleId(app, active.bundleId)
                deleteRecursively(File(bundlesDir(app), active.bundleId))
            }
            // active.json is deleted even when no record could be read, so a broken record cannot
            // keep pointing at a bundle.
            activeJsonFile(app).delete()
            cachedSnapshot = null
        }
    }

    // ---- staging verification & atomic swap ----------------------------

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    private fun sha256Hex(bytes: ByteArray): String {
        // Hashes a whole in-memory array and renders each byte as two lowercase hex digits, giving
        // 64 characters for SHA-256.
        val md = MessageDigest.getInstance("SHA-256")
        val out = md.digest(bytes)
        return out.joinToString("") { "%02x".format(it) }
    }

    /** Size + sha256 verification of one staged/bundled file. */
    private fun verifyFile(file: File, entry: AppPackManifestRules.ManifestFileEntry): Boolean {
        // The cheap length check runs first, so a file of the wrong size is rejected without being
        // hashed; the hash comes from SQLiteDownload.sha256Hex.
        if (!file.isFile || file.length() != entry.size) return false
        return SQLiteDownload.sha256Hex(file) == entry.sha256
    }

    @Throws(IOException::class)
    private fun writeBytesAtomically(bytes: ByteArray, target: File) {
        val dir = target.absoluteFile.parentFile ?: throw java.io.IOException("Missing parent")
        if (!dir.isDirectory && !dir.mkdirs()) throw java.io.IOException("Cannot create parent")
        val tmp = File.createTempFile("write-", ".tmp", dir)
        try {
            tmp.writeBytes(bytes)
            Files.move(tmp.toPath(), target.toPath(),
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        } finally {
            tmp.delete()
        }
    }

    /** Listeners get a signal when pending staging is ready for swap. */
    private val readyListeners = java.util.concurrent.CopyOnWriteArrayList<java.lang.ref.WeakReference<(String) -> Unit>>()

    fun addReadyToSwapListener(listener: (String) -> Unit) {
        // Drops cleared references and any earlier registration of the same listener, so re-adding
        // does not cause double notification.
        readyListeners.removeAll { it.get() == null || it.get() == listener }
        readyListeners.add(java.lang.ref.WeakReference(listener))
    }

    fun removeReadyToSwapListener(listener: (String) -> Unit) {
        readyListeners.removeAll { it.get() == null || it.get() == listener }
    }

    private fun notifyReadyToSwap(bundleId: String) {
        for (ref in readyListeners) {
            val listener = ref.get() ?: continue
            // Each listener's exception is swallowed so one failing listener does not stop the
            // rest from being called.
            runCatching { listener(bundleId) }
        }
    }

    /** The pending staging bundle id, if pending.json parses and the staged
     * pack-manifest.json exists. */
    fun pendingBundleId(context: Context): String? {
        val app = context.applicationContext
        val pendingFile = pendingJsonFile(app)
        if (!pendingFile.isFile) return null
        val pending = runCatching {
            AppPackManifestRules.parsePendingJson(pendingFile.readText(Charsets.UTF_8))
        }.getOrNull() ?: return null
        val dir = File(stagingDir(app), pending.bundleId)
        return if (File(dir, "pack-manifest.json").isFile) pending.bundleId else null
    }

    /**
     * Checks that every file listed in the pending staging bundle is present
     * with its manifest size, then moves staging/<id> -> bundles/<id> and
     * writes active.json. An incomplete staging bundle is rejected and the
     * old active bundle keeps running.
     */
    @Throws(IOException::class, JSONException::class)
    fun commitPendingSwap(context: Context): String? = synchronized(lock) {
        val app = context.applicationContext
        // A purge here also wipes staging, so a pending bundle staged against an older built-in is
        // discarded before it can be promoted.
        ensureBuiltinFreshness(app)
        val pendingFile = pendingJsonFile(app)
        if (!pendingFile.isFile) return null
        val pending = runCatching {
            AppPackManifestRules.parsePendingJson(pendingFile.readText(Charsets.UTF_8))
        }.getOrNull()
        // An unreadable pending.json is deleted so later calls do not keep tripping on it.
        if (pending == null) {
            pendingFile.delete()
            return null
        }
        val staged = File(stagingDir(app), pending.bundleId)
        val manifest = runCatching {
            AppPackManifestRules.parseManifestJson(
                File(staged, "pack-manifest.json").readText(Charsets.UTF_8))
        }.getOrNull()
        if (manifest == null || manifest.bundleId != pending.bundleId) {
            // Corrupt staging bundle: drop it, keep old active running.
            deleteRecursively(staged)
            pendingFile.delete()
            return null
        }
        // Every listed file must be present with its manifest size.
        for ((relPath, entry) in manifest.files) {
            val file = File(staged, relPath)
            // On a missing or short file it returns without deleting anything, leaving
            // pending.json and the staged files for a later attempt.
            if (!file.isFile || file.length() != entry.size) return null // incomplete -> reject
        }
        val bundlesRoot = bundlesDir(app)
        // If the bundles directory cannot be created, the commit gives up and leaves staging
        // untouched.
        if (!bundlesRoot.isDirectory && !bundlesRoot.mkdirs()) return null
        val target = File(bundlesRoot, manifest.bundleId)
        // A leftover folder with the same id is cleared first, since a directory rename onto a
        // non-empty directory fails.
        if (target.exists()) deleteRecursively(target)
        // Tries an atomic NIO move first and falls back to File.renameTo when that throws.
        val moved = runCatching {
            Files.move(staged.toPath(), target.toPath(),
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        }.isSuccess || runCatching {
            staged.renameTo(target)
        }.getOrDefault(false)
        // The move must have happened and the entry file must exist at its new location before
        // active.json is touched.
        if (!moved || !File(target, manifest.entry).isFile) return null
        // installedOnBuiltinId records the current built-in id so ensureBuiltinFreshness can later
        // tell that this bundle predates an app update.
        val active = AppPackManifestRules.ActivePackRecord(
            bundleId = manifest.bundleId,
            installedOnBuiltinId = currentBuiltinId(app),
            activatedAt = MemberAuthRules.isoNow(),
        )
        // active.json is rewritten only after the new folder is in place, and before old bundles
        // are deleted. Until the rewrite lands, the previous record still points at a folder that
        // exists.
        writeBytesAtomically(
            AppPackManifestRules.serializeActiveJson(active).toByteArray(Charsets.UTF_8),
            activeJsonFile(app))
        pendingFile.delete()
        // Retire superseded bundles and leftover staging sources.
        bundlesRoot.listFiles()?.forEach {
            if (it.name != manifest.bundleId) deleteRecursively(it)
        }
        // Clears leftover staging folders, such as partial downloads for other ids, while keeping
        // any file named pending.json.
        stagingDir(app).listFiles()?.forEach {
            if (it.name != "pending.json") deleteRecursively(it)
        }
        // Sets the cache directly, so readers switch to the new bundle without re-reading disk.
        cachedSnapshot = AppPackSnapshot(manifest, true, target, active)
        return manifest.bundleId
    }

    // ---- refresh / download --------------------------------------------

    /** Fetch the remote pack-manifest.json across candidate bases. Returns
     * the parsed manifest or null when unreachable. */
    private fun fetchManifest(): AppPackManifestRules.PackManifest? {
        // Tries each candidate URL in order and stops at the first one that returns 200 with a
        // body that parses. Timeouts, other status codes and parse errors move on to the next
        // candidate.
        for (url in AppPackManifestRules.candidateManifestUrls(Endpoints.mediaBase, Endpoints.siteBase)) {
            val mf = runCatching {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 12000
                conn.readTimeout = 12000
                conn.useCaches = false
                conn.setRequestProperty("Accept", "application/json")
                conn.setRequestProperty("Cache-Control", "no-store, no-cache")
                val body = try {
                    // A non-200 response becomes a null body, which counts as a miss for this
                    // candidate.
                    if (conn.responseCode != 200) null
                    else conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                } finally {
                    conn.disconnect()
                }
                body?.let { AppPackManifestRules.parseManifestJson(it) }
            }.getOrNull()
            if (mf != null) return mf
        }
        return null
    }

    /** Download one file to [target], verifying size and sha256 before the
     * atomic move. */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    private fun downloadAndVerifyFile(
        url: String, target: File, entry: AppPackManifestRules.ManifestFileEntry,
    ) {
        // The whole response is read into memory and checked for length, then SHA-256, before
        // anything is written. The target path therefore only ever receives verified bytes.
        val parent = target.absoluteFile.parentFile ?: throw java.io.IOException("Missing staging parent")
        if (!parent.isDirectory && !parent.mkdirs()) throw java.io.IOException("Cannot create staging dir")
        val tmp = File.createTempFile("part-", ".tmp", parent)
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 30000
            conn.useCaches = false
            conn.setRequestProperty("Cache-Control", "no-cache")
            // The thrown IOException is caught by the caller's runCatching, which then moves on to
            // the next candidate URL.
            if (conn.responseCode != 200) throw IOException("HTTP ${conn.responseCode}")
            val bytes = conn.inputStream.use { it.readBytes() }
            if (bytes.size.toLong() != entry.size) {
                throw java.io.IOException("Size mismatch: ${bytes.size}/${entry.size}")
            }
            if (sha256Hex(bytes) != entry.sha256) {
                throw java.io.IOException("SHA-256 mismatch")
            }
            tmp.writeBytes(bytes)
            Files.move(tmp.toPath(), target.toPath(),
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        } finally {
            conn?.disconnect()
            // Disconnects even on failure. The temp file is removed whether the move happened or
            // not.
            tmp.delete()
        }
    }

    @Throws(IOException::class)
    private fun copyAtomically(source: File, target: File) {
        val dir = target.absoluteFile.parentFile ?: throw java.io.IOException("Missing parent")
        if (!dir.isDirectory && !dir.mkdirs()) throw java.io.IOException("Cannot create parent")
        // Streams through a temp file with a 64 KiB buffer, then renames it into place, so a crash
        // leaves either the old target or the full copy.
        val tmp = File.createTempFile("copy-", ".tmp", dir)
        try {
            source.inputStream().use { input ->
                tmp.outputStream().use { output -> input.copyTo(output, 65536) }
            }
            Files.move(tmp.toPath(), target.toPath(),
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        } finally {
            tmp.delete()
        }
    }

    /**
     * Refresh: check manifest, download/verify missing or broken pack files,
     * and stage pending.json when the whole bundle is valid. Runs on the
     * calling thread — call it off the main thread. Never stages a bundle
     * with missing or invalid files.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun refreshSync(context: Context, userInitiated: Boolean = false): RefreshResult {
        val app = context.applicationContext
        // Purging first stops a refresh from reusing staging or active files built for a previous
        // built-in.
        ensureBuiltinFreshness(app)
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Captured before the network call, so last_check_ms records when the check started.
        val now = System.currentTimeMillis()
        synchronized(lock) {
            // A second caller returns the current state at once. It can call activeSnapshot and
            // pendingBundleId while holding the lock because the lock is reentrant.
            if (refreshing) {
                // Another refresh is running: report current state without
                // touching the network.
                return RefreshResult(true, activeSnapshot(app)?.manifest?.bundleId, 0, 0,
                    pendingBundleId(app) != null)
            }
            refreshing = true
        }
        try {
            val manifest = fetchManifest()
            if (manifest == null) {
                // The error is recorded but last_check_ms is left alone, so it still reflects the
                // last successful reach.
                prefs.edit().putString(KEY_LAST_ERROR, "manifest_unreachable").apply()
                return RefreshResult(false, null, 0, 0, pendingBundleId(app) != null)
            }
            // Any successful fetch clears the previous error.
            prefs.edit().putLong(KEY_LAST_CHECK_MS, now).remove(KEY_LAST_ERROR).apply()
            if (isBadBundleId(app, manifest.bundleId)) {
                // Quarantined known-bad bundle: report reachable, no download.
                return RefreshResult(true, manifest.bundleId, 0, 0, false)
            }
            val snap = activeSnapshot(app)
            // Already active: every manifest file is counted as reused and nothing is staged.
            if (snap?.manifest?.bundleId == manifest.bundleId) {
                return RefreshResult(true, manifest.bundleId, 0, manifest.files.size, false)
            }
            // Already staged but not yet committed: listeners are re-notified and no commit is
            // attempted here.
            if (pendingBundleId(app) == manifest.bundleId) {
                notifyReadyToSwap(manifest.bundleId)
                return RefreshResult(true, manifest.bundleId, 0, manifest.files.size, true)
            }
            // Staging directory for the new bundle id.
            val staging = stagingDir(app)
            val stagedBundle = File(staging, manifest.bundleId)
            if (!stagedBundle.isDirectory && !stagedBundle.mkdirs()) {
                return RefreshResult(true, manifest.bundleId, 0, 0, false)
            }
            // Incremental reuse plan: keep files verifiable in staging.
            val plan = AppPackManifestRules.planIncrementalFiles(manifest) { relPath, entry ->
                verifyFile(File(stagedBundle, relPath), entry)
            }
            var downloaded = 0
            var reused = plan.reusablePaths.size
            for (relPath in plan.downloadPaths) {
                // A planned path with no manifest entry is skipped rather than failing the run.
                val entry = manifest.files[relPath] ?: continue
                val target = File(stagedBundle, relPath)
                target.parentFile?.mkdirs()
                // Sources are tried in order: the active hot bundle, then the APK asset, then the
                // network. Each local source must match the manifest size and hash before it is
                // used.
                val activeFile = snap?.bundleDir?.let { File(it, relPath) }
                if (activeFile != null && verifyFile(activeFile, entry)) {
                    if (runCatching {
                            copyAtomically(activeFile, target)
                            verifyFile(target, entry)
                        }.getOrDefault(false)) {
                        reused++
                        continue
                    }
                }
                val assetBytes = runCatching {
                    app.assets.open("$BUILTIN_ASSET_DIR/$relPath").use { it.readBytes() }
                }.getOrNull()
                // The asset is only used when its length and SHA-256 match the manifest entry and
                // the atomic write succeeds.
                val seededFromAsset = assetBytes != null && assetBytes.size.toLong() == entry.size &&
                    sha256Hex(assetBytes) == entry.sha256 &&
                    runCatching { writeBytesAtomically(assetBytes, target) }.isSuccess
                if (seededFromAsset) {
                    reused++
                    continue
                }
                // firstOrNull drives the downloads: each candidate is tried until one downloads
                // and verifies, and url is that candidate. It is null when all of them failed.
                val url = AppPackManifestRules.candidateAssetUrls(relPath, Endpoints.mediaBase, Endpoints.siteBase)
                    .firstOrNull { candidate ->
                        runCatching { downloadAndVerifyFile(candidate, target, entry) }.isSuccess
                    }
                // Stops at the first file that no source could provide. Files placed earlier stay
                // in staging and pass the reuse plan next time. For example, with 10 files, 3
                // reused and a failure on the 5th download, the result is downloaded 4, reused 3,
                // readyToSwap false.
                if (url == null) {
                    prefs.edit()
                        .putString(KEY_LAST_ERROR, "file_failed:$relPath")
                        .apply()
                    return RefreshResult(true, manifest.bundleId, downloaded, reused, false)
                }
                downloaded++
            }
            // All files verified: write manifest copy then pending.json.
            val manifestTarget = File(stagedBundle, "pack-manifest.json")
            val pendingTarget = pendingJsonFile(app)
            // The manifest copy is written before pending.json, because pendingBundleId only
            // reports a bundle whose staged manifest exists.
            val ok = runCatching {
                writeBytesAtomically(
                    AppPackManifestRules.serializeManifestJson(manifest).toByteArray(Charsets.UTF_8),
                    manifestTarget)
                writeBytesAtomically(
                    AppPackManifestRules.serializePendingJson(
                        AppPackManifestRules.PendingPackRecord(manifest.bundleId, MemberAuthRules.isoNow())
                    ).toByteArray(Charsets.UTF_8),
                    pendingTarget)
                true
            }.getOrDefault(false)
            if (ok) {
                // Try the swap immediately.
                runCatching { commitPendingSwap(app) }
                notifyReadyToSwap(manifest.bundleId)
            }
            return RefreshResult(true, manifest.bundleId, downloaded, reused, ok)
        } finally {
            // Reset in finally so an exception from a download or commit does not leave refreshes
            // blocked.
            synchronized(lock) { refreshing = false }
        }
    }

    // ---- polling & status ----------------------------------------------

    /** Fire-and-forget refresh on a background thread. */
    fun refreshInBackground(context: Context, userInitiated: Boolean = false) {
        val app = context.applicationContext
        // Starts a new thread on each call, and any exception is discarded. Overlapping calls are
        // absorbed by the refreshing flag.
        thread(name = "app-pack-refresh") {
            runCatching { refreshSync(app, userInitiated) }
        }
    }

    /** 30-minute polling. Idempotent. */
    fun startPeriodicPolling(context: Context) {
        val app = context.applicationContext
        synchronized(lock) {
            // Returns early if a scheduler already exists, so repeated calls start only one
            // poller.
            if (scheduler != null) return
            // A daemon thread does not keep the JVM alive on its own.
            val exec = Executors.newSingleThreadScheduledExecutor { r ->
                Thread(r, "app-pack-poller").apply { isDaemon = true }
            }
            // The first run comes one interval after start, and each later run waits a full
            // interval after the previous one finishes. runCatching stops a thrown exception from
            // suppressing later runs of the scheduled task.
            exec.scheduleWithFixedDelay({
                runCatching { refreshSync(app, userInitiated = false) }
            }, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS)
            scheduler = exec
        }
    }

    fun stopPeriodicPolling() {
        synchronized(lock) {
            // Interrupts a refresh that is running. Setting scheduler to null lets
            // startPeriodicPolling create a fresh one afterwards.
            scheduler?.shutdownNow()
            scheduler = null
        }
    }

    /** Status of the active and pending bundles and of the last check. */
    fun statusJson(context: Context): org.json.JSONObject {
        val app = context.applicationContext
        val snap = activeSnapshot(app)
        val pending = pendingBundleId(app)
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val out = org.json.JSONObject()
        // bundleId and activeBundleId carry the same value, the built-in's id when no hot bundle
        // is active.
        out.put("bundleId", snap?.manifest?.bundleId ?: org.json.JSONObject.NULL)
        out.put("activeBundleId", snap?.manifest?.bundleId ?: org.json.JSONObject.NULL)
        out.put("builtinId", currentBuiltinId(app))
        out.put("installedOnBuiltinId", snap?.activeRecord?.installedOnBuiltinId
            ?: org.json.JSONObject.NULL)
        out.put("activatedAt", snap?.activeRecord?.activatedAt ?: org.json.JSONObject.NULL)
        out.put("pendingBundleId", pending ?: org.json.JSONObject.NULL)
        out.put("hasPendingSwap", pending != null)
        out.put("isHotPack", snap?.isHotPack == true)
        // Reads 0 until a manifest fetch has succeeded at least once.
        out.put("lastCheckedAt", prefs.getLong(KEY_LAST_CHECK_MS, 0L))
        out.put("lastError", prefs.getString(KEY_LAST_ERROR, null) ?: org.json.JSONObject.NULL)
        return out
    }
}

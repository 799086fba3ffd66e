package me.talvevia.native_.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.BuildConfig
import me.talvevia.native_.data.Endpoints
import org.json.JSONObject

/**
 * Checks version.json next to the media files and, if a newer build is out,
 * downloads the APK in the background; once ready, an in-app banner tells the
 * user and installs on tap.
 */
object AppUpdater {

    data class Info(
        val version: String,
        val versionCode: Int,
        val apkUrl: String,
        val notes: String,
        val apkSize: Long = 0,
        val apkSha256: String = ""
    )

    data class CheckOutcome(val status: CheckStatus, val info: Info? = null)

    enum class CheckStatus { DISABLED, THROTTLED, UP_TO_DATE, AVAILABLE, NETWORK_FAILED }

    internal fun isValidApk(file: File, info: Info): Boolean {
        if (!file.isFile || file.length() <= 0 || file.length() > MAX_APK_BYTES) return false
        if (info.apkSize > 0 && file.length() != info.apkSize) return false
        if (info.apkSha256.isNotBlank()) {
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read <= 0) break
                    digest.update(buffer, 0, read)
                }
            }
            val hash = digest.digest().joinToString("") { "%02x".format(it) }
            if (!hash.equals(info.apkSha256, ignoreCase = true)) return false
        }
        return true
    }

    private const val PREFS = "app_update"
    private const val KEY_LAST_CHECK = "last_check_at"
    /** Throttle for the automatic launch check (not for a user-initiated check). */
    private const val QUIET_MS = 60_000L
    const val MAX_APK_BYTES = 18L shl 20

    val VERSION_URL: String get() = Endpoints.mediaBase + "/version.json"

    /**
     * The newest build found by the last check, held in memory.
     * Null when up to date or nothing was found this session.
     */
    var pendingInfo by mutableStateOf<Info?>(null)

    /** User dismissed the banner for the current [pendingInfo]. */
    var bannerDismissed by mutableStateOf(false)

    enum class Phase { IDLE, DOWNLOADING, READY }

    var phase by mutableStateOf(Phase.IDLE)
        internal set

    /** The fully downloaded APK, once [phase] is [Phase.READY]. */
    private var readyFile: File? = null

    private val bgScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private fun apkFile(context: Context, info: Info): File = File(
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
        "TalveVia-${info.version}-${info.versionCode}.apk"
    )

    /** Reads version.json. Null on any network/parse error. */
    internal fun fetch(): Info? = try {
        val conn = (URL(VERSION_URL).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000; readTimeout = 8000
            useCaches = false
            setRequestProperty("Cache-Control", "no-cache")
        }
        try {
            if (conn.responseCode != 200) {
                null
            } else {
                val json = JSONObject(conn.inputStream.bufferedReader().readText())
                val apkUrl = json.optString("apkUrl").takeIf { it.isNotBlank() }
                if (apkUrl == null) {
                    null
                } else {
                    Info(
                        version = json.optString("version"),
                        versionCode = json.optInt("versionCode"),
                        apkUrl = Endpoints.rebasedMedia(apkUrl),
                        notes = json.optString("notes"),
                        apkSize = json.optLong("apkSize", 0L),
                        apkSha256 = json.optString("apkSha256", "")
                    )
                }
            }
        } finally {
            conn.disconnect()
        }
    } catch (_: Exception) {
        null
    }

    /**
     * Runs a check on Dispatchers.IO and applies the result on the main thread.
     * When [force] is true (user-initiated), bypasses the throttle. Returns the
     * newer build, or null when none is available.
     */
    suspend fun check(context: Context, force: Boolean = false): Info? =
        checkOutcome(context, force).info

    suspend fun checkOutcome(context: Context, force: Boolean = false): CheckOutcome {
        val result = withContext(Dispatchers.IO) {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            if (!force && now - prefs.getLong(KEY_LAST_CHECK, 0L) < QUIET_MS) {
                return@withContext CheckOutcome(CheckStatus.THROTTLED)
            }
            val info = fetch() ?: return@withContext CheckOutcome(CheckStatus.NETWORK_FAILED)
            prefs.edit().putLong(KEY_LAST_CHECK, now).apply()
            if (info.versionCode <= BuildConfig.VERSION_CODE) {
                CheckOutcome(CheckStatus.UP_TO_DATE)
            } else {
                CheckOutcome(CheckStatus.AVAILABLE, info)
            }
        }
        withContext(Dispatchers.Main.immediate) {
            when (result.status) {
                CheckStatus.AVAILABLE -> {
                    // A detected build drives the banner; start/keep
                    // downloading it in the background.
                    pendingInfo = result.info
                    result.info?.let { startBackgroundDownload(context.applicationContext, it) }
                }
                CheckStatus.UP_TO_DATE -> pendingInfo = null
                else -> Unit
            }
        }
        return result
    }

    /**
     * Quietly checks in the background. Downloading starts in [checkOutcome]
     * once a newer build is found.
     */
    fun checkInBackground(context: Context) {
        val app = context.applicationContext
        bgScope.launch { checkOutcome(app) }
    }

    /** User tapped "later" on the banner for the pending update. */
    fun skip(context: Context, info: Info) {
        bannerDismissed = true
    }

    fun clearPending() {
        pendingInfo = null
    }

    /** Converts a byte count to a human size string, e.g. 6186598 ≈ "5.9 MB". */
    fun formatSize(bytes: Long): String =
        String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))

    /**
     * Downloads the APK in the background (app-specific external storage, so no
     * storage permission). On success flips [phase] to READY; on failure back to
     * IDLE. The .part file is always removed, and the target too on failure, so a
     * partly downloaded APK can never be installed.
     */
    fun startBackgroundDownload(context: Context, info: Info) {
        if (phase != Phase.IDLE || info.apkSize > MAX_APK_BYTES) return
        val target = apkFile(context, info)
        phase = Phase.DOWNLOADING
        bgScope.launch {
            val ok = withContext(Dispatchers.IO) {
                if (isValidApk(target, info)) return@withContext true
                target.parentFile?.listFiles()?.forEach { old ->
                    if (old.name.startsWith("TalveVia-")) old.delete()
                }
                val part = File(target.parentFile, "${target.name}.part")
                val maxBytes = if (info.apkSize > 0) info.apkSize else MAX_APK_BYTES
                val result = runCatching {
                    val conn = (URL(info.apkUrl).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 15_000; readTimeout = 30_000
                    }
                    try {
                        if (conn.responseCode != 200) return@runCatching false
                        val length = conn.contentLengthLong
                        if (length > 0 &&
                            (length > MAX_APK_BYTES || (info.apkSize > 0 && length != info.apkSize))
                        ) return@runCatching false
                        conn.inputStream.use { input ->
                            part.outputStream().use { out ->
                                val buf = ByteArray(64 * 1024)
                                var total = 0L
                                while (true) {
                                    val n = input.read(buf); if (n <= 0) break
                                    total += n
                                    if (total > maxBytes) return@runCatching false
                                    out.write(buf, 0, n)
                                }
                            }
                        }
                        part.renameTo(target) && isValidApk(target, info)
                    } finally {
                        conn.disconnect()
                    }
                }.getOrDefault(false)
                part.delete()
                if (!result) target.delete()
                result
            }
            readyFile = if (ok) target else null
            phase = if (ok) Phase.READY else Phase.IDLE
        }
    }

    /**
     * Installs the already-downloaded APK. Returns false when there is no
     * pending update or no valid ready file.
     */
    fun installReady(context: Context): Boolean {
        val info = pendingInfo ?: return false
        val file = readyFile ?: return false
        if (!isValidApk(file, info)) {
            readyFile = null
            phase = Phase.IDLE
            return false
        }
        install(context, file)
        return true
    }

    /** True when the user still has to flip "install unknown apps" on. */
    fun needsInstallPermission(context: Context): Boolean =
        !context.packageManager.canRequestPackageInstalls()

    fun openInstallPermission(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun install(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.updates", file)
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}

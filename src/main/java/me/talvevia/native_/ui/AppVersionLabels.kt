package me.talvevia.native_.ui

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import me.talvevia.native_.BuildConfig

/** The installed version, e.g. "v1.0.78". */
fun appVersionLabel(context: Context): String {
    val name = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    return "v${name ?: BuildConfig.VERSION_NAME}"
}

/** The version label with the local time this build was made. */
fun appVersionWithTimeLabel(versionLabel: String): String =
    "$versionLabel \u00b7 ${localStamp(BuildConfig.BUILD_EPOCH_MS)}"

/** The current local date and time, e.g. "2026-12-16 09:41". */
fun formatLocalTimestamp(): String = localStamp(System.currentTimeMillis())

private fun localStamp(epochMs: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(Date(epochMs))

/*
 * Runs a user-started update check and reports one combined result through the Compose state
 * passed in. Endpoints, translations, the app updater, the Play gate and the pack refreshes run in
 * that order, with network work on the IO dispatcher.
 */
package me.talvevia.native_

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.AppPackStore
import me.talvevia.native_.data.PackStore
import me.talvevia.native_.data.SiteCopy
import me.talvevia.native_.ui.formatLocalTimestamp
import me.talvevia.native_.update.AppUpdater
import me.talvevia.native_.update.PlayUpdateGate

// 检查最新版本与翻译。
internal suspend fun runUpdateCheck(
    context: Context,
    ver: String,
    appLocale: AppLocale,
    checkingUpdates: MutableState<Boolean>,
    showMenu: MutableState<Boolean>,
    updateStatusDetail: MutableState<String?>,
    reloadToken: MutableIntState,
    toast: MutableState<String?>,
) {
    // Endpoints first, so the checks below go to the current bases.
    withContext(Dispatchers.IO) { rootScreenRefreshEndpoints(); refreshRemoteTranslations() }
    // A null outcome or missing info is treated as no app update.
    val manualUpdateOutcome = AppUpdater.checkOutcome(context, force = true)
    val playOutcome = (context as? Activity)?.let { PlayUpdateGate.checkManual(it) }
    val packResult = withContext(Dispatchers.IO) {
        // App pack failures are swallowed: a failed refresh leaves appPacks null, and the pending
        // swap is still attempted.
        val appPacks = runCatching { AppPackStore.refreshSync(context, userInitiated = true) }.getOrNull()
        runCatching { AppPackStore.commitPendingSwap(context) }
        val bibleResult = PackStore.refreshInstalledPacksSync(context, force = true)
        Pair(appPacks, bibleResult)
    }
    val appPacks = packResult.first
    val bibleResult = packResult.second
    // App packs add at most one, however many files arrived; for example, 2 updated installed
    // packs plus 5 downloaded files gives 3.
    val packCount = bibleResult.updatedCount + (if ((appPacks?.downloadedFiles ?: 0) > 0 || appPacks?.readyToSwap == true) 1 else 0)
    val checkedAt = formatLocalTimestamp()
    // Cleared only after all checks return, before any message is chosen.
    checkingUpdates.value = false
    val latestInfo = manualUpdateOutcome?.info
    if (manualUpdateOutcome?.status == AppUpdater.CheckStatus.AVAILABLE && latestInfo != null) {
        showMenu.value = false
        updateStatusDetail.value = "v${latestInfo.version} · $checkedAt"
    } else if (playOutcome != PlayUpdateGate.ManualOutcome.STARTED_FLOW && playOutcome != PlayUpdateGate.ManualOutcome.COMPLETED_DOWNLOADED) {
        if (packCount > 0) {
            // 有包更新时递增 reloadToken 以触发重新加载。
            reloadToken.intValue += 1
            val packText = SiteCopy.f("native.updatePacksApplied", mapOf("count" to packCount.toString()), appLocale)
            val latest = "$ver · $packText · $checkedAt"
            updateStatusDetail.value = latest
            toast.value = "$packText（$ver · $checkedAt）"
        } else if (!bibleResult.catalogReachable && manualUpdateOutcome?.status == AppUpdater.CheckStatus.NETWORK_FAILED) {
            val latest = SiteCopy.t("native.updateCheckFailed", appLocale)
            updateStatusDetail.value = "$ver · $latest · $checkedAt"
            toast.value = latest
        } else {
            val upToDate = SiteCopy.t("native.updateUpToDate", appLocale)
            val latest = "$ver · $upToDate · $checkedAt"
            updateStatusDetail.value = latest
            toast.value = SiteCopy.f("native.updateUpToDateToast", mapOf("version" to "$ver · $checkedAt"), appLocale)
        }
    } else {
        // Play handles the update here, so no toast is set, and the status shows only the current
        // version and time.
        showMenu.value = false
        updateStatusDetail.value = "$ver · $checkedAt"
    }
}

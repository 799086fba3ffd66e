/*
 * Deletes the member account and shows the outcome as a toast, preparing the sync engine for
 * sign-out only on success.
 */
package me.talvevia.native_

import androidx.compose.runtime.MutableState
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberAuthStore
import me.talvevia.native_.data.MemberReadingSyncEngine
import me.talvevia.native_.data.SiteCopy

// 删除账号后刷新提示。
internal suspend fun deleteAccountAndToast(
    auth: MemberAuthStore,
    syncEngine: MemberReadingSyncEngine,
    appLocale: AppLocale,
    toast: MutableState<String?>,
) {
    val result = auth.deleteAccount()
    if (result == null && auth.user == null) {
        // 删除成功且已无登录用户时，先为登出准备同步引擎。
        syncEngine.prepareSignOut()
    }
    // A non-null result from deleteAccount is an error text, localized for display; null shows the
    // done message.
    toast.value = result?.let { SiteCopy.localizeKnown(it, appLocale) }
        ?: SiteCopy.t("native.deleteAccountDone", appLocale)
}

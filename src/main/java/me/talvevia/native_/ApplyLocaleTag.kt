/*
 * Thin wrapper that passes the current app locale to the sync engine, with no other checks.
 */
package me.talvevia.native_

import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.MemberReadingSyncEngine

// 让同步引擎按当前界面语言取语言标签。
internal fun applyLocaleTag(
    syncEngine: MemberReadingSyncEngine,
    appLocale: AppLocale,
) {
    syncEngine.setLocale(appLocale)
}

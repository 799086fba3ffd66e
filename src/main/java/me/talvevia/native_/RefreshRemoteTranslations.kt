package me.talvevia.native_

import me.talvevia.native_.data.RemoteTranslations

// 刷新远端译本。
internal fun refreshRemoteTranslations() = RemoteTranslations.refresh()

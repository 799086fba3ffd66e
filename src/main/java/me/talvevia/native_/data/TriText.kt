package me.talvevia.native_.data

/** One text in simplified Chinese, traditional Chinese and English. */
data class TriText(val zhCn: String, val zhTw: String, val en: String)

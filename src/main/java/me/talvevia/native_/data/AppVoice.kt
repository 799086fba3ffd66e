package me.talvevia.native_.data

/** The reading voice choice. No voice other than the default is named in the app yet. */
enum class AppVoice { DEFAULT }

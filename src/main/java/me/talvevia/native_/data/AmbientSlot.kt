package me.talvevia.native_.data

/** One ambient sound of the home screen; [id] also names its file on the media server. */
data class AmbientSlot(val id: String, val label: String, val labelEn: String)

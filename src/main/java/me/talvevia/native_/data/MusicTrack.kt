/*
 * Immutable metadata for one music track, with titles in two languages.
 */
package me.talvevia.native_.data

data class MusicTrack(
    val id: String,
    val title: String,
    val titleEn: String,
    val artist: String,
    val album: String,
    val src: String,
    val durationSec: Int,
    val bundled: Boolean,
) {
    /**
     * Computed on each read, so equals, hashCode and copy ignore it.
     */
    val localizedTitle: String
        get() = AppLocale.pick(title, titleEn)
}

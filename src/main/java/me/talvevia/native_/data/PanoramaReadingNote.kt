package me.talvevia.native_.data

/** A reading note for a panorama section, with passages to read beside it. */
data class PanoramaReadingNote @JvmOverloads constructor(
    val zh: String,
    val en: String,
    val links: List<PanoramaReadingLink> = emptyList(),
)

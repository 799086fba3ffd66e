package me.talvevia.native_.data

/** One section of a panorama act; [id] keys its [PanoramaReadingGuide] note. */
data class PanoramaSection(
    val id: String,
    val titleZh: String,
    val titleEn: String,
    val textZh: String,
    val textEn: String,
    val spans: List<PanoramaSpan>,
)

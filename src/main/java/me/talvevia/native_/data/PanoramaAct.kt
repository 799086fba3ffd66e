/*
 * Bilingual act title and subtitle plus its list of sections.
 */
package me.talvevia.native_.data

data class PanoramaAct(
    val zh: String,
    val en: String,
    val subtitleZh: String,
    val subtitleEn: String,
    val sections: List<PanoramaSection>,
)

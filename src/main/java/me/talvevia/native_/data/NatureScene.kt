/*
 * Immutable scene record whose defaultAmbient is nullable, so callers must handle null.
 */
package me.talvevia.native_.data

data class NatureScene(
    val id: String,
    val title: String,
    val titleEn: String,
    val defaultAmbient: String?,
)

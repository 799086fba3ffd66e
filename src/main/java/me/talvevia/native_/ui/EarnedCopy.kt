/*
 * Holds title, subtitle, optional image, tier and tier count.
 */
package me.talvevia.native_.ui

data class EarnedCopy(val title: String, val subtitle: String, val image: String?, val tier: Int, val tierCount: Int)

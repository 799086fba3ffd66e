package me.talvevia.native_.data

object VerseHighlightRules {
    /** Swatches of the verse bar; the first is the reader's default highlight colour. */
    val PALETTE: List<String> = listOf("#FFB103", "#8BD17C", "#7CC4F2", "#F59AB5", "#C3A6F0")
}

package me.talvevia.native_.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The parchment canvas and texture behind the bottom dock and tab bar. */
@Composable
fun ParchmentPinnedBottom(modifier: Modifier) {
    ParchmentBackground(modifier, fillMaxSize = false)
}

/*
 * Small composable lambdas for the translation panel: an empty placeholder and a 6 dp spacer that
 * is emitted as a lazy list item.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Content that renders nothing.
internal val EmptyContent: @Composable () -> Unit = { }

/**
 * At 6 dp, this gap is much smaller than the 64 dp music queue spacers.
 */
internal val TranslationListGap: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(6.dp)) }

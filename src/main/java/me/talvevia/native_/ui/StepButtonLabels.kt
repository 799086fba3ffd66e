/*
 * RowScope label lambdas for a pair of step buttons, each a single 22 sp glyph.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Button labels for decreasing and increasing a value.
internal val MinusButtonLabel: @Composable RowScope.() -> Unit = { Text("−", fontSize = 22.sp) }

/**
 * Same 22 sp size as the minus label.
 */
internal val PlusButtonLabel: @Composable RowScope.() -> Unit = { Text("+", fontSize = 22.sp) }

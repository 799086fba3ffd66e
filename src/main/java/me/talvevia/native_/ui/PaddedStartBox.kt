package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Wraps the given content in a padded box, aligned to the start and centred vertically.
internal val PaddedStartBox: @Composable (@Composable () -> Unit) -> Unit = { inner ->
    Box(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 13.dp),
        contentAlignment = Alignment.CenterStart,
    ) { inner() }
}

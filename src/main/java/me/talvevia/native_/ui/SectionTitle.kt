package me.talvevia.native_.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.Parchment

/** A list section heading with its progress caption at the end, e.g. "3 of 12 earned". */
@Composable
fun SectionTitle(title: String, progress: String, theme: Parchment) {
    ParchmentSectionHeader(title, parchment = theme) {
        Text(progress, color = theme.muted.toColor(), fontSize = 13.sp)
    }
}

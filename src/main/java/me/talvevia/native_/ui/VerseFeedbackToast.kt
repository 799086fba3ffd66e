package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A small pill with a passing message; the caller takes it away. */
@Composable
fun VerseFeedbackToast(text: String) {
    val theme = LocalParchment.current
    Text(
        text,
        Modifier
            .clip(RoundedCornerShape(18.dp))
            .background(theme.ink.toColor().copy(alpha = 0.88f))
            .padding(horizontal = 16.dp, vertical = 9.dp),
        color = theme.surfaceSolid.toColor(),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    )
}

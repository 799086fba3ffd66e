package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * An icon glyph drawn as text in the Material Icons font, or in the Material Design Icons
 * (community) font when [community] is set. [name] is a codepoint such as "\ue5cb" or a ligature
 * name such as "album". The glyph keeps its dp size whatever text size the user picked.
 */
@Composable
fun MaterialIcon(name: String, size: Dp, tint: Color, modifier: Modifier = Modifier, community: Boolean = false) {
    val context = LocalContext.current
    val family = if (community) IconFonts.community(context) else IconFonts.material(context)
    val fontSize = with(LocalDensity.current) { size.toSp() }
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        Text(name, color = tint, fontSize = fontSize, lineHeight = fontSize, fontFamily = family, maxLines = 1, softWrap = false, overflow = TextOverflow.Visible)
    }
}

/** [size] in dp. */
@Composable
fun MaterialIcon(name: String, size: Float, tint: Color, modifier: Modifier = Modifier, community: Boolean = false) =
    MaterialIcon(name, size.dp, tint, modifier, community)

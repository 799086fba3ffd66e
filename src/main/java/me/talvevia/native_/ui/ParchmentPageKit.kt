/*
 * Shared Compose building blocks for parchment-themed screens: a card, page and section headers, a
 * pill button, a search field and a scrolling screen scaffold. Each composable takes its colors
 * from a Parchment palette, which defaults to LocalParchment.current, and converts palette entries
 * with toColor before drawing. Corner radii, paddings and the input height come from
 * ParchmentMetrics. The scaffold puts a full-screen background under a LazyColumn whose content
 * padding clears the system bars and the tab bar, and callers fill that list with items built from
 * these pieces.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.Brand
import me.talvevia.native_.ui.ParchmentMetricsDp as ParchmentMetrics
import me.talvevia.native_.data.Parchment

/**
 * Full-width rounded card whose look depends on selection. When unselected it uses the surface
 * color at 68% alpha with a 0.75dp border in parchment.border. When selected it uses the opaque
 * surface with a 1dp border in the accent color at 55% alpha.
 */
@Composable
fun ParchmentCard(modifier: Modifier = Modifier, selected: Boolean = false, parchment: Parchment = LocalParchment.current, contentPadding: PaddingValues = PaddingValues(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 12.dp), onClick: (() -> Unit)? = null, content: @Composable (ColumnScope.() -> Unit)) {
    val surfaceColor = toColor(parchment.surface)
    val accentColor = toColor(parchment.accentOt)
    val shape = RoundedCornerShape(ParchmentMetrics.cardRadius)
    // Clip comes before background, so the fill follows the rounded corners.
    var cardModifier = modifier.fillMaxWidth().clip(shape).background(if (!selected) surfaceColor.copy(alpha = 0.68f) else surfaceColor)
    cardModifier = cardModifier.border(if (selected) 1.dp else 0.75.dp, if (selected) accentColor.copy(alpha = 0.55f) else toColor(parchment.border), shape)
    if (onClick != null) {
        // A click handler is attached only when onClick is given, so display-only cards get no
        // click target.
        cardModifier = cardModifier.clickableNoRipple(onClick)
    }
    // Padding is added after the border and click modifiers, so it insets only the content while
    // the whole card, padding included, stays clickable.
    cardModifier = cardModifier.padding(contentPadding)
    Column(cardModifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        content()
    }
}

/**
 * The title stays on one ellipsized line. The subtitle is shown only when it is non-null and not
 * blank, and it takes at most two lines.
 */
@Composable
fun ParchmentPageHeader(title: String, subtitle: String? = null, parchment: Parchment = LocalParchment.current, trailing: (@Composable () -> Unit)? = null) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Row measures the unweighted trailing slot first, so this weighted column gets the
        // leftover width and long titles ellipsize instead of pushing trailing out.
        Column(modifier = Modifier.weight(1.0f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = title, color = toColor(parchment.ink), fontSize = 28.sp, fontWeight = FontWeight.Bold, lineHeight = 34.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            if (subtitle != null && !subtitle.isBlank()) {
                Text(text = subtitle, color = toColor(parchment.muted), fontSize = 13.5.sp, lineHeight = 19.sp, modifier = Modifier.padding(top = 3.dp), overflow = TextOverflow.Ellipsis, maxLines = 2)
            }
        }
        trailing?.invoke()
    }
}

@Composable
fun ParchmentPillButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, selected: Boolean = false, enabled: Boolean = false, parchment: Parchment = LocalParchment.current, leading: (@Composable (RowScope.() -> Unit))? = null) {
    val accentColor = toColor(parchment.accentOt)
    // Styles are chosen by priority, with selected ahead of enabled. With selected true, the fill
    // is the solid accent whatever enabled is. With only enabled, the fill is the accent tinted to
    // 22% alpha on dark palettes or 14% on light ones. With neither, the fill is the plain
    // surface.
    val backgroundColor = if (selected) accentColor
    else if (enabled) accentColor.copy(alpha = if (parchment.isDark) 0.22f else 0.14f)
    else toColor(parchment.surface)
    val textColor = if (selected) Color(0xFFFFFBF4)
    else if (enabled) (if (parchment.isDark) toColor(Brand.logoTextAccent) else accentColor)
    else toColor(parchment.ink)
    val borderColor = if (enabled) accentColor.copy(alpha = 0.55f) else toColor(parchment.borderStrong)
    var pillModifier = modifier.heightIn(min = 36.dp).clip(RoundedCornerShape(ParchmentMetrics.pillRadius)).background(backgroundColor)
    // Selected pills draw no border, so borderColor only matters for the other two states.
    if (!selected) {
        pillModifier = pillModifier.border(1.dp, borderColor, RoundedCornerShape(ParchmentMetrics.pillRadius))
    }
    // The pill takes clicks in every state; enabled changes only its colors.
    pillModifier = pillModifier.clickableNoRipple(onClick)
    pillModifier = pillModifier.padding(horizontal = if (selected) 14.dp else 13.dp, vertical = 7.dp)
    Row(pillModifier, horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
        leading?.invoke(this)
        Text(text = label, color = textColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp)
    }
}

@Composable
fun ParchmentScreenScaffold(parchment: Parchment = LocalParchment.current, bottomInset: Dp = 0.dp, state: LazyListState = rememberLazyListState(), content: LazyListScope.() -> Unit) {
    // The top padding is the system-bar inset, so the first item starts below the status bar plus
    // ParchmentMetrics.topPadding.
    val top = WindowInsets.systemBars.asPaddingValues().calculateTopPadding()
    // Leaves room for the tab bar below the last item
    val bottomPadding = shellTabBarBottomInset() + 106.dp + bottomInset
    Box(Modifier.fillMaxSize()) {
        ParchmentBackground(parchment = parchment)
        // The insets are applied as contentPadding, so items can scroll under the bars while
        // staying reachable at the ends. imePadding shrinks the list while the keyboard is open,
        // and the TABBAR fade preset is applied to the whole list.
        LazyColumn(modifier = Modifier.fillMaxSize().imePadding().parchmentFade(ParchmentFadePreset.TABBAR), state = state, contentPadding = PaddingValues(start = ParchmentMetrics.horizontalPadding, top = top + ParchmentMetrics.topPadding, end = ParchmentMetrics.horizontalPadding, bottom = bottomPadding), content = content)
    }
}

/**
 * The field is controlled: the caller owns value, gets every edit through onValueChange, and gets
 * "" when the clear button is pressed.
 */
@Composable
fun ParchmentSearchBar(value: String, onValueChange: (String) -> Unit, placeholder: String, clearLabel: String, modifier: Modifier = Modifier, requester: FocusRequester? = null, onSubmit: (() -> Unit)? = null, parchment: Parchment = LocalParchment.current) {
    val inkColor = toColor(parchment.ink)
    val mutedColor = toColor(parchment.muted)
    val faintColor = toColor(parchment.faint)
    val accentColor = toColor(parchment.accentOt)
    val shape = RoundedCornerShape(ParchmentMetrics.inputRadius)
    Row(modifier.fillMaxWidth().heightIn(min = ParchmentMetrics.inputMinHeight).clip(shape).background(toColor(parchment.surface)).border(1.dp, toColor(parchment.borderStrong), shape).padding(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        MaterialIcon("\ue8b6", 19.dp, mutedColor)
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The placeholder sits in the same Box as the field and is drawn only while value is
            // empty. It uses a slightly smaller size (15sp/22sp against 16sp/23sp).
            if (value.isEmpty()) {
                Text(text = placeholder, overflow = TextOverflow.Ellipsis, maxLines = 1, style = parchmentInputTextStyle(faintColor, 15.sp, 22.sp))
            }
            // The focus requester is chained only when one is supplied. The keyboard's search
            // action calls onSubmit if it is set.
            BasicTextField(value, onValueChange, if (requester != null) Modifier.fillMaxWidth().focusRequester(requester) else Modifier.fillMaxWidth(), singleLine = true, textStyle = parchmentInputTextStyle(inkColor, 16.sp, 23.sp), keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = {
                onSubmit?.invoke()
            }), cursorBrush = SolidColor(accentColor))
        }
        // The clear control appears only when there is text. Its 28dp box gives a larger touch
        // area around the 20dp circle, and clearLabel is its accessibility description.
        if (value.isNotEmpty()) {
            Box(Modifier.size(28.dp).semantics { this.contentDescription = clearLabel }.clickableNoRipple {
                onValueChange("")
            }, contentAlignment = Alignment.Center) {
                Box(Modifier.size(20.dp).background(faintColor.copy(alpha = 0.24f), CircleShape), contentAlignment = Alignment.Center) {
                    MaterialIcon("\ue5cd", 13.dp, toColor(parchment.surfaceSolid))
                }
            }
        }
    }
}

@Composable
fun ParchmentSectionHeader(title: String, modifier: Modifier = Modifier, parchment: Parchment = LocalParchment.current, trailing: (@Composable () -> Unit)? = null) {
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The weighted title fills the row, which pins trailing to the end edge.
        Text(text = title, color = toColor(parchment.ink), fontSize = 18.sp, fontWeight = FontWeight.Bold, lineHeight = 24.sp, modifier = Modifier.weight(1.0f))
        trailing?.invoke()
    }
}

/**
 * Turning off includeFontPadding drops the extra platform font padding, so line height alone sets
 * the text height and the placeholder lines up with typed text.
 */
fun parchmentInputTextStyle(color: Color, fontSize: TextUnit = 16.sp, lineHeight: TextUnit = 23.sp, fontWeight: FontWeight = FontWeight.Normal) = TextStyle(color = color, fontSize = fontSize, fontWeight = fontWeight, lineHeight = lineHeight, platformStyle = PlatformTextStyle(includeFontPadding = false))

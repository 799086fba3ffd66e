/*
 * Builds the reader's verse and typography UI in Compose: a floating highlight and action bar for
 * one verse, a reading-settings bottom sheet, and a bookmark share-card sheet that exports the
 * card as an image. The share sheet previews the payload with Compose and keeps a local light/dark
 * choice. On tap, that same choice drives a Canvas renderer that draws the card, writes it as a
 * PNG in the app cache and turns it into a FileProvider content URI handed to bridgeShare. None of
 * these components stores the caller's selections; choices go out through callbacks, and the
 * caller must pass the updated values back in.
 */
package me.talvevia.native_.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Brand
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.ReadSize
import me.talvevia.native_.data.VerseHighlightRules
import java.io.File
import java.io.FileOutputStream

/**
 * One action in the highlight bar's bottom row, an icon and a label, tapped through
 * clickableNoRipple so no ripple is shown.
 */
@Composable private fun InstantActionChip(icon: String, label: String, color: Color, onClick: () -> Unit) { Row(modifier = Modifier.clickableNoRipple(onClick).padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) { MaterialIcon(icon, 16.dp, color); Text(label, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) } }
/**
 * The top row has the verse number, one swatch per palette entry, a clear button shown only while
 * a colour is selected, and a dismiss button. A swatch counts as active when selectedColor matches
 * it ignoring case, so "#ABC" and "#abc" both match. Tapping the active swatch sends null to
 * toggle the highlight off, and any other swatch sends its colour. The saved flag switches the
 * bookmark chip's icon, its label and its colour (Brand.logo versus ink).
 */
@Composable fun InstantVerseHighlightBar(verse: Int, saved: Boolean, selectedColor: String?, locale: AppLocale, parchment: Parchment = LocalParchment.current, onPickColor: (String?) -> Unit, onCopy: () -> Unit, onBookmark: () -> Unit, onShareCard: () -> Unit, onMultiSelect: () -> Unit, onDismiss: () -> Unit) { val ink = parchment.ink.toColor(); val muted = parchment.muted.toColor(); Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp), contentAlignment = Alignment.Center) { Column(modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(parchment.surfaceSolid.toColor()).border(1.dp, parchment.borderStrong.toColor(), RoundedCornerShape(20.dp)).padding(horizontal = 14.dp, vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) { Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) { Text(AppLocale.pick("第 $verse 节", "v.$verse", locale), color = muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold); VerseHighlightRules.PALETTE.forEach { color -> val active = selectedColor?.equals(color, true) == true; Box(modifier = Modifier.size(28.dp).clip(CircleShape).background(color.hexColor()).border(if (active) 2.2f.dp else 0.8f.dp, if (active) ink else Color.Black.copy(alpha = 0.16f), CircleShape).clickableNoRipple { onPickColor(if (active) null else color) }) }; if (selectedColor != null) Box(modifier = Modifier.size(26.dp).clip(CircleShape).background(ink.copy(alpha = 0.08f)).clickableNoRipple { onPickColor(null) }, contentAlignment = Alignment.Center) { MaterialIcon("\ue5cd", 14.dp, muted) }; Spacer(Modifier.width(2.dp)); Box(modifier = Modifier.size(24.dp).clickableNoRipple(onDismiss), contentAlignment = Alignment.Center) { MaterialIcon("\ue5cf", 18.dp, muted) } }; Box(Modifier.fillMaxWidth().height(0.5.dp).background(parchment.border.toColor())); Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) { InstantActionChip("\ue14d", AppLocale.pick("复制", "Copy", locale), ink, onCopy); InstantActionChip(if (saved) "\ue866" else "\ue867", AppLocale.pick(if (saved) "已收藏" else "收藏", if (saved) "Saved" else "Save", locale), if (saved) Brand.logo.toColor() else ink, onBookmark); InstantActionChip("\ue6b8", AppLocale.pick("书签图", "Card", locale), ink, onShareCard); InstantActionChip("\ue9b7", AppLocale.pick("多选", "Select", locale), ink, onMultiSelect) } } } }
/**
 * The size slider has seven ReadSize values in a fixed order, and the current one is drawn as a
 * filled dot. If size is not in the list, indexOf gives -1 and the index falls back to 2, so the
 * middle entry (ReadSize.M) is shown as active. A weighted connector follows every tick except the
 * last, which spaces the ticks evenly. The switch shows only the bilingual parameter; a toggle
 * does nothing visible until the caller passes back the new value through onToggleBilingual.
 */
@OptIn(ExperimentalMaterial3Api::class) @Composable fun ReaderTypographySheet(size: ReadSize, onSelectSize: (ReadSize) -> Unit, bilingual: Boolean, bilingualLabel: String?, onToggleBilingual: (Boolean) -> Unit, onOpenFullTranslations: () -> Unit, locale: AppLocale, parchment: Parchment = LocalParchment.current, onClose: () -> Unit) { val sizes = listOf(ReadSize.XS, ReadSize.S, ReadSize.M, ReadSize.L, ReadSize.XL, ReadSize.XXL, ReadSize.XXXL); val index = sizes.indexOf(size).takeIf { it >= 0 } ?: 2; val ink = parchment.ink.toColor(); val muted = parchment.muted.toColor(); val accentOt = parchment.accentOt.toColor(); ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = parchment.surfaceSolid.toColor()) { Column(modifier = Modifier.padding(horizontal = 24.dp).padding(bottom = 38.dp), verticalArrangement = Arrangement.spacedBy(22.dp)) { Text(AppLocale.pick("阅读设置", "Reading settings", locale), color = ink, fontSize = 17.sp, fontWeight = FontWeight.Bold); Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(13.dp)) { Text("A", color = muted, fontSize = 12.sp); Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) { sizes.forEachIndexed { tick, candidate -> if (index == tick) Box(modifier = Modifier.size(31.dp).clip(CircleShape).background(parchment.accentBg.toColor()).clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) { onSelectSize(candidate) }, contentAlignment = Alignment.Center) { Box(modifier = Modifier.size(25.dp).clip(CircleShape).background(parchment.accent.toColor())) } else Box(modifier = Modifier.size(31.dp).clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) { onSelectSize(candidate) }, contentAlignment = Alignment.Center) { Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp).height(1.dp).background(accentOt.copy(alpha = 0.45f))) { Box(Modifier.size(6.dp).clip(CircleShape).background(parchment.border.toColor())) } }; if (tick != sizes.lastIndex) Box(modifier = Modifier.weight(1f).height(1.dp).background(accentOt.copy(alpha = 0.72f))) } }; Text("A", color = muted, fontSize = 23.sp) }; Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { Column(modifier = Modifier.weight(1f)) { Text(AppLocale.pick("中英对照", "Bilingual", locale), color = ink, fontSize = 15.sp, fontWeight = FontWeight.Medium); Text((bilingualLabel ?: AppLocale.pick("选择对照译本", "Choose translation", locale)).uppercase(), color = muted, fontSize = 12.sp) }; Switch(checked = bilingual, onCheckedChange = onToggleBilingual, colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = Brand.logo.toColor(), uncheckedThumbColor = Color.White, uncheckedTrackColor = accentOt)) }; Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).border(1.dp, accentOt, RoundedCornerShape(16.dp)).clickable(indication = null, interactionSource = remember { MutableInteractionSource() }, onClick = onOpenFullTranslations).padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) { Box(modifier = Modifier.size(36.dp).clip(RoundedCornerShape(12.dp)).background(parchment.accent.toColor()), contentAlignment = Alignment.Center) { MaterialIcon("\ue915", 20.dp, Color.White) }; Column(modifier = Modifier.weight(1f)) { Text(AppLocale.pick("全书对照阅读", "Parallel reading", locale), color = ink, fontSize = 14.sp, fontWeight = FontWeight.Bold); Text(AppLocale.pick("并排查看多个版本", "Compare versions side by side", locale), color = muted, fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }; MaterialIcon("\ue89f", 18.dp, accentOt) } } } }

/**
 * dark starts from parchment.isDark and is kept by remember without a key, so the user's toggle
 * survives recomposition, and a later parchment change does not reset it while the sheet stays
 * composed.
 */
@OptIn(ExperimentalMaterial3Api::class) @Composable fun VerseShareCardSheet(payload: VerseSharePayload, locale: AppLocale, parchment: Parchment = LocalParchment.current, onShare: () -> Unit = {}, onClose: () -> Unit) { val context = LocalContext.current; val coroutineScope = rememberCoroutineScope(); var dark by remember { mutableStateOf(parchment.isDark) }
    // Preview colours, the same ones renderBookmarkPng draws with
    val cardBg = Color(if (dark) 0xFF1F1A15 else 0xFFF5EFE4); val cardBorder = Color(if (dark) 0xFF3E3328 else 0xFFDCCCB2); val cardInk = Color(if (dark) 0xFFEDE2CF else 0xFF231A12); val cardMuted = Color(if (dark) 0xFFA99A84 else 0xFF7B6751); val cardAccent = Color(0xFFD97707)
    // The preview keeps the bitmap's order of elements: accent bar, verse text, then a footer with
    // "reference · translation" on the left and the site label on the right. The Light/Dark pills
    // only set dark, which recolours this preview and also chooses the colours of the exported
    // PNG.
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = parchment.surfaceSolid.toColor()) { Column(modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) { Text(AppLocale.pick("圣经书签", "Bible Bookmark", locale), color = parchment.ink.toColor(), fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.align(Alignment.CenterHorizontally)); Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(cardBg).border(1.dp, cardBorder, RoundedCornerShape(14.dp)).padding(horizontal = 28.dp, vertical = 32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(18.dp)) { Box(Modifier.width(36.dp).height(3.dp).clip(RoundedCornerShape(2.dp)).background(cardAccent)); Text(payload.text, color = cardInk, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth()); Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { Text("${payload.reference} · ${payload.translationName}", color = cardMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f)); Text("sharecard.example", color = cardAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold) } }; Row(modifier = Modifier.align(Alignment.CenterHorizontally).clip(RoundedCornerShape(20.dp)).background(parchment.surface.toColor()).padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) { Box(modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(if (!dark) parchment.canvas.toColor() else Color.Transparent).clickable(indication = null, interactionSource = remember { MutableInteractionSource() }, onClick = { dark = false }).padding(horizontal = 18.dp, vertical = 8.dp), contentAlignment = Alignment.Center) { Text(AppLocale.pick("浅色", "Light", locale), color = if (!dark) parchment.ink.toColor() else parchment.muted.toColor(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }; Box(modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(if (dark) parchment.surfaceSolid.toColor() else Color.Transparent).clickable(indication = null, interactionSource = remember { MutableInteractionSource() }, onClick = { dark = true }).padding(horizontal = 18.dp, vertical = 8.dp), contentAlignment = Alignment.Center) { Text(AppLocale.pick("深色", "Dark", locale), color = if (dark) parchment.ink.toColor() else parchment.muted.toColor(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold) } }; Row(modifier = Modifier.fillMaxWidth().height(54.dp).clip(RoundedCornerShape(16.dp)).background(Brand.logo.toColor()).clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
        // Launched in the composition's scope, so the work is cancelled if the sheet leaves
        // composition before it finishes.
        coroutineScope.launch {
            // Layout, drawing and PNG compression run on Dispatchers.Default; a null result means
            // some step threw.
            val png = withContext(Dispatchers.Default) { renderBookmarkPng(context, payload, dark) }
            // On null there is one more attempt through renderSharePng, which delegates to the
            // same renderer, and this attempt runs on the launching scope's dispatcher rather than
            // on Default.
            val uri = png ?: renderSharePng(context, payload, dark)
            // The share goes out only when a URI exists, with a localised title and the image/png
            // MIME type.
            if (uri != null) bridgeShare(context, AppLocale.pick("圣经书签", "Bible Bookmark", locale), uri, "image/png")
            // onShare runs after the attempt whether or not a URI was produced, so callers cannot
            // use it as a success signal.
            onShare()
        }
    }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) { MaterialIcon("\ue6b8", 18.dp, Color(0xFFDCFCE7)); Spacer(Modifier.width(10.dp)); Text(AppLocale.pick("保存或分享", "Save or share", locale), color = Color(0xFFDCFCE7), fontSize = 16.sp, fontWeight = FontWeight.Bold) } } } }

/**
 * runCatching turns any exception into null, whether it comes from text layout, bitmap allocation,
 * file I/O or FileProvider.
 */
private fun renderBookmarkPng(context: Context, payload: VerseSharePayload, dark: Boolean): Uri? = runCatching {
    // The image is always 1080 px wide, and the text column leaves 96 px on each side: 1080 − 2 ×
    // 96 = 888 px.
    val w = 1080f; val contentW = (w - 96f * 2).toInt()
    // The verse is set in 52 px bold sans-serif, and its ink colour matches the preview's cardInk
    // for the chosen mode.
    val tp = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 52f; typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD); color = if (dark) 0xFFEDE2CF.toInt() else 0xFF231A12.toInt() }
    // StaticLayout wraps the whole verse to 888 px and adds 22 px of extra spacing between lines,
    // with multiplier 1.
    val layout = StaticLayout.Builder.obtain(payload.text, 0, payload.text.length, tp, contentW).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(22f, 1f).build()
    // The wrapped text's total pixel height sets how tall the card must be.
    val textH = layout.height
    val padTop = 180f; val padBot = 240f
    // The height grows with the text. For textH 500 it is 180 + 500 + 240 = 920. For textH 200 the
    // sum is 620, which is raised to the 680 minimum.
    val cardH = (padTop + textH + padBot).toInt().coerceAtLeast(680)
    // The bitmap width matches w, so the horizontal coordinates below map one-to-one onto pixels.
    val bitmap = Bitmap.createBitmap(1080, cardH, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The background fills the whole bitmap before anything else is drawn on top.
    canvas.drawRect(0f, 0f, w, cardH.toFloat(), Paint(Paint.ANTI_ALIAS_FLAG).apply { color = if (dark) 0xFF1F1A15.toInt() else 0xFFF5EFE4.toInt() })
    // The border is only a stroke, inset 36 px from every edge with a corner radius of 42 px.
    canvas.drawRoundRect(RectF(36f, 36f, w - 36f, cardH.toFloat() - 36f), 42f, 42f, Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f; color = if (dark) 0xFF3E3328.toInt() else 0xFFDCCCB2.toInt() })
    // The accent bar is 108 px wide and centred: x runs from 540 − 54 = 486 to 594, and y from 108
    // to 116, above the text, which starts at 180.
    canvas.drawRoundRect(RectF(w / 2f - 54f, 108f, w / 2f + 54f, 116f), 4f, 4f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFD97707.toInt() })
    // The translate makes the layout draw from (96, padTop). save and restore undo it, so the
    // footer below is drawn in absolute coordinates.
    canvas.save(); canvas.translate(96f, padTop); layout.draw(canvas); canvas.restore()
    // The footer baseline sits 104 px above the bottom edge, inside the 240 px bottom padding, so
    // it stays below the verse text.
    val footerY = cardH.toFloat() - 104f
    // The reference line is drawn at x = 96 as a single line, with no wrapping.
    canvas.drawText("${payload.reference} · ${payload.translationName}", 96f, footerY, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 34f; typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD); color = if (dark) 0xFFA99A84.toInt() else 0xFF7B6751.toInt() })
    // With RIGHT alignment, x = 1080 − 96 = 984 marks the text's right end, which mirrors the left
    // margin.
    canvas.drawText("sharecard.example", w - 96f, footerY, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; textAlign = Paint.Align.RIGHT; typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD); color = 0xFFD97707.toInt() })
    // mkdirs creates cacheDir/share on first use. The file name is fixed, so each render
    // overwrites the previous card.
    val dir = File(context.cacheDir, "share").apply { if (!exists()) mkdirs() }; val file = File(dir, "talvevia-verse-card.png")
    // PNG is lossless, so the quality value has no effect. use closes the stream, and recycle
    // frees the pixel memory once the file is written.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }; bitmap.recycle()
    // The authority is the package name plus ".fileprovider". getUriForFile throws if no provider
    // with that authority covers this path, and runCatching turns that into null.
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}.getOrNull()

/** The share card as a PNG in cacheDir/share, as a FileProvider content URI; null when it cannot be made. */
fun renderSharePng(context: Context, payload: VerseSharePayload, dark: Boolean): Uri? =
    renderBookmarkPng(context, payload, dark)

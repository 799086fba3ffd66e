/*
 * Lays out a sheet body that previews a verse as a styled card, lets the user switch the card
 * between two colour schemes, and offers sharing it as a card or copying it as text. All card
 * colours come in as parameters; the only state written here is darkCard, which the chip row sets
 * and the share action reads. Sharing runs shareVerseCard in the given coroutine scope, while the
 * copy action writes to the clipboard and then calls onCopied followed by onClose.
 */
package me.talvevia.native_.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment

/**
 * Declared on ColumnScope, so it can only be called inside a Column-scoped lambda, though none of
 * that scope's own modifiers are used at this level.
 */
@Composable
private fun ColumnScope.VerseShareCardSheetContent(
    cardBg: Color,
    cardBorder: Color,
    theme: Parchment,
    scope: CoroutineScope,
    context: Context,
    payload: VerseSharePayload,
    onClose: () -> Unit,
    locale: AppLocale,
    onCopied: () -> Unit,
    accent: Color,
    cardInk: Color,
    cardMuted: Color,
    darkCard: MutableState<Boolean>,
) {
    // navigationBarsPadding keeps the buttons clear of the system navigation bar, and the two
    // padding calls add up, so the bottom inset is 8 + 20 = 28 dp beyond the bar.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 22.dp, vertical = 8.dp)
                .padding(bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // clip comes before background so the fill follows the 22 dp rounded corners, and the
        // border reuses the same shape so the outline matches them.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(22.dp))
                    .background(cardBg)
                    .border(1.dp, cardBorder, RoundedCornerShape(22.dp))
                    .padding(horizontal = 24.dp, vertical = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // A 34 by 2.5 dp accent bar; clipping to CircleShape rounds its short ends.
            Box(
                modifier = Modifier.width(34.dp).height(2.5.dp).clip(CircleShape).background(accent),
            )
            Spacer(Modifier.height(22.dp))
            Text(
                // ZH: 经文正文
                // EN: Verse body
                text = payload.text,
                modifier = Modifier.fillMaxWidth(),
                color = cardInk,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Start,
                lineHeight = 29.sp,
            )
            Spacer(Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the reference and translation label all width left over after
                // the signature, so a long reference wraps instead of pushing the signature off
                // the right edge.
                Text(
                    text = "${payload.reference} · ${payload.translationName}",
                    modifier = Modifier.weight(1f),
                    color = cardMuted,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    // ZH: 品牌落款
                    // EN: Brand signature
                    text = "sharecard.example",
                    color = accent.copy(alpha = 0.85f),
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // ZH: 卡片配色切换（浅色 / 深色）
        // EN: Card theme toggle (light / dark)
        Row(
            modifier =
                Modifier
                    .clip(CircleShape)
                    .background(theme.ink.toColor().copy(alpha = 0.08f))
                    .padding(3.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each entry pairs the darkCard value the chip selects with its localized label: false
            // for the light scheme, true for the dark one.
            listOf(
                Pair(false, AppLocale.pick("浅色羊皮", "Light Parchment", locale)),
                Pair(
                    true,
                    AppLocale.pick("夜读沉香", "Night Agarwood", locale),
                ),
            ).forEach { entry ->
                val flagSelected = entry.first
                val chipLabel = entry.second
                // Because darkCard holds a Boolean and the two flags differ, exactly one chip is
                // active at any time.
                val active = darkCard.value == flagSelected
                Box(
                    modifier =
                        Modifier
                            .clip(CircleShape)
                            .background(
                                if (active) {
                                    theme.surface.toColor()
                                } else {
                                    Color.Transparent
                                },
                            ).clickableNoRipple {
                                // Writing the MutableState makes composables that read it
                                // recompose, so both chips' active styling updates on the next
                                // frame.
                                darkCard.value = flagSelected
                            }.padding(horizontal = 16.dp, vertical = 7.dp),
                ) {
                    Text(
                        text = chipLabel,
                        color = if (active) theme.ink.toColor() else theme.muted.toColor(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(theme.accentOt.toColor())
                    .clickableNoRipple {
                        // Runs in scope so the tap returns at once. onClose is handed down rather
                        // than called here, so closing the sheet is left to shareVerseCard.
                        // It gets the same darkCard state the chips write.
                        scope.launch {
                            shareVerseCard(context, onClose, payload, darkCard)
                        }
                    },
            contentAlignment = Alignment.Center,
        ) {
            // The label colour is given as a raw ARGB Long rather than taken from theme, so it
            // does not change with the parchment theme.
            Text(
                text = AppLocale.pick("发送金句书签图", "Share Verse Card", locale),
                color = Color(4294966260),
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Text(
            text = AppLocale.pick("仅复制文字", "Copy Text Only", locale),
            modifier =
                Modifier
                    .clickableNoRipple {
                        // The clipboard service is looked up on each tap from the passed-in
                        // context.
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The copied text is the reference, one space, then the verse body; for
                        // reference "Ps 23:1" and text "The Lord is my shepherd" the clip is "Ps
                        // 23:1 The Lord is my shepherd". The "verse" argument is only the clip's
                        // label, not part of the pasted text.
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText(
                                "verse",
                                "${payload.reference} ${payload.text}",
                            ),
                        )
                        // onCopied is called before onClose, so any feedback it triggers starts
                        // while the sheet is still open.
                        onCopied()
                        onClose()
                    }.padding(vertical = 4.dp),
            color = theme.muted.toColor(),
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

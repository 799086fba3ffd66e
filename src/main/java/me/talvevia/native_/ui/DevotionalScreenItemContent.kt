/*
 * Renders one card for a single devotional day inside a lazy list: a header with previous and next
 * day buttons, the date label and a scripture reference, then the title, an optional audio bar,
 * and either the full article or a short brief. All inputs arrive through the constructor and are
 * read as fixed values for each composition. The only shared mutable state is articleExpanded,
 * which chooses the body and is flipped by the toggle row at the bottom. Date changes and chapter
 * opening are passed outward through the onDate and onOpenChapter callbacks.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import me.talvevia.native_.audio.DevotionalPlayer
import me.talvevia.native_.data.DevotionalDay
import me.talvevia.native_.data.Parchment

/**
 * The colours have separate roles: ink for the title and verse, inkSoft for body text, muted for
 * inactive icons and references, and accent for links, the border and the toggle. The scale factor
 * multiplies only the title, verse, verse reference and paragraph sizes, while the header and the
 * brief keep fixed sp sizes.
 */
class DevotionalScreenItemContent(
    private val theme: Parchment,
    private val accent: Color,
    private val day: DevotionalDay,
    private val scale: Float,
    private val ink: Color,
    private val player: DevotionalPlayer,
    private val inkSoft: Color,
    private val onDate: (LocalDate) -> Unit,
    private val date: LocalDate,
    private val onOpenChapter: (String, Int) -> Unit,
    private val muted: Color,
    private val articleExpanded: MutableState<Boolean>
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    // The modifier order places the 12 dp top gap outside the clip. Background and border share
    // the same 18 dp rounded shape, so the fill and the outline line up, and the final 16 dp
    // padding sits inside the border.
    Column(
        modifier =
            Modifier.fillMaxWidth()
                .padding(top = 12.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(theme.surface.toColor())
                .border(1.dp, accent.copy(alpha = 0.45f), RoundedCornerShape(18.dp))
                .padding(16.dp)) {
          Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Tapping this button passes the day before date to onDate, and the button on the
            // right passes the day after; this class does not change date itself.
            Box(
                modifier =
                    Modifier.size(32.dp)
                        .clip(CircleShape)
                        .background(ink.copy(alpha = 0.06f))
                        .clickableNoRipple { onDate(date.minusDays(1)) },
                contentAlignment = Alignment.Center) {
                  MaterialIcon("\ue5cb", 20f, muted)
                }
            Text(
                zh(day.dateLabel),
                modifier = Modifier.padding(horizontal = 10.dp),
                color = accent,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold)
            Box(
                modifier =
                    Modifier.size(32.dp)
                        .clip(CircleShape)
                        .background(ink.copy(alpha = 0.06f))
                        .clickableNoRipple { onDate(date.plusDays(1)) },
                contentAlignment = Alignment.Center) {
                  MaterialIcon("\ue5cc", 20f, muted)
                }
            // The weighted spacer takes all leftover width, which pushes the reference to the
            // right end of the header.
            Spacer(Modifier.weight(1f))
            // The reference is shown only when ref is non-empty. It becomes tappable and
            // accent-coloured only when both refBook and refChapter are non-null; otherwise it is
            // drawn muted with no click handler. The locals bn and cn hold the checked values, so
            // the lambda receives a non-null String and Int.
            if (day.ref.isNotEmpty()) {
              val bn = day.refBook
              val cn = day.refChapter
              Text(
                  "（${day.ref}）",
                  modifier =
                      if (bn != null && cn != null) Modifier.clickableNoRipple { onOpenChapter(bn, cn) }
                      else Modifier,
                  color = if (bn != null && cn != null) accent else muted,
                  fontSize = 13.sp,
                  fontWeight = FontWeight.SemiBold,
                  overflow = TextOverflow.Ellipsis,
                  maxLines = 1)
            }
          }
          // Title size follows scale; for example, at scale 1.2 the font is 25.2 sp with a 34.8 sp
          // line height.
          Text(
              day.title,
              modifier = Modifier.padding(top = 10.dp, bottom = 12.dp),
              style =
                  TextStyle(
                      color = ink,
                      fontSize = (21 * scale).sp,
                      fontWeight = FontWeight.Bold,
                      lineHeight = (29 * scale).sp,
                      lineBreak = LineBreak.Heading))

          // The audio bar appears only for days whose audio is non-null.
          if (day.audio != null) {
            DevotionalAudioBar(day, player, theme)
          }

          // When expanded, the card shows the verse block and every paragraph; when collapsed, it
          // shows only the brief, cut to two lines with an ellipsis.
          if (articleExpanded.value) {
            if (day.verse.isNotEmpty()) {
              // height(IntrinsicSize.Min) gives the row a definite height taken from its tallest
              // child. That lets the 3 dp bar, through fillMaxHeight, stretch exactly as tall as
              // the verse column beside it.
              Row(
                  modifier =
                      Modifier.fillMaxWidth()
                          .padding(top = 14.dp, bottom = 8.dp)
                          .height(IntrinsicSize.Min),
                  verticalAlignment = Alignment.Top) {
                    Box(
                        modifier =
                            Modifier.width(3.dp).fillMaxHeight().background(accent.copy(alpha = 0.55f)))
                    Column(modifier = Modifier.padding(start = 12.dp)) {
                      Text(
                          day.verse,
                          style =
                              TextStyle(
                                  color = ink,
                                  fontSize = (16.5f * scale).sp,
                                  lineHeight = (27 * scale).sp,
                                  lineBreak = LineBreak.Heading))
                      // This applies the same link rule as the header reference, but the font size
                      // here is scaled.
                      if (day.ref.isNotEmpty()) {
                        val bn = day.refBook
                        val cn = day.refChapter
                        Text(
                            "— ${day.ref}",
                            modifier =
                                Modifier.padding(top = 6.dp)
                                    .then(
                                        if (bn != null && cn != null)
                                            Modifier.clickableNoRipple { onOpenChapter(bn, cn) }
                                        else Modifier),
                            color = if (bn != null && cn != null) accent else muted,
                            fontSize = (13.5f * scale).sp,
                            fontWeight = FontWeight.SemiBold)
                      }
                    }
                  }
            }
            // The first paragraph gets a 12 dp top gap and each later one gets 14 dp.
            day.paragraphs.forEachIndexed { index, p ->
              Text(
                  p,
                  modifier = Modifier.fillMaxWidth().padding(top = if (index == 0) 12.dp else 14.dp),
                  style =
                      TextStyle(
                          color = inkSoft,
                          fontSize = (16.5f * scale).sp,
                          lineHeight = (29 * scale).sp,
                          lineBreak = LineBreak.Paragraph))
            }
          } else {
            if (day.brief.isNotEmpty()) {
              Text(
                  day.brief,
                  modifier = Modifier.padding(top = 10.dp),
                  color = inkSoft,
                  fontSize = 14.5.sp,
                  lineHeight = 22.sp,
                  overflow = TextOverflow.Ellipsis,
                  maxLines = 2)
            }
          }

          // The 10 dp top padding comes before clickableNoRipple, so it lies outside the tap area.
          // The 4 dp vertical padding comes after it, so that padding enlarges the target. Tapping
          // the row inverts articleExpanded, which recomposes the body branch above.
          Row(
              modifier =
                  Modifier.fillMaxWidth()
                      .padding(top = 10.dp)
                      .clickableNoRipple { articleExpanded.value = !articleExpanded.value }
                      .padding(vertical = 4.dp),
              horizontalArrangement = Arrangement.Center,
              verticalAlignment = Alignment.CenterVertically) {
                // The label and the icon both read articleExpanded, so they switch together with
                // the body.
                Text(
                    zh(if (articleExpanded.value) "收起全文" else "展开阅读全文"),
                    color = accent,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.SemiBold)
                MaterialIcon(if (articleExpanded.value) "\ue5ce" else "\ue5cf", 18f, accent)
              }
        }
  }
}

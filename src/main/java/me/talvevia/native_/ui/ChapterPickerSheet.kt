/*
 * Shows a modal picker over a full-screen scrim in which the user browses the catalog and taps a
 * chapter. ChapterPickerSheet keeps two pieces of local state: the book being browsed and whether
 * the book list or the chapter grid is showing. The title-row segment flips between the two
 * panels. BookPairRow renders one row of the list and reports a pick through a lambda that sets
 * the browsed book and returns to the grid. A chapter tap reports the browsed book and chapter
 * number to the caller, and both the backdrop and the close button call onClose.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.BookRef
import me.talvevia.native_.data.Parchment
import me.talvevia.native_.data.name

/**
 * Chapter picker sheet: a parchment card centered over a scrim. It shows the chapter grid of the
 * selected book, or the whole catalog as a scrollable book list (旧约 / 新约, two books per row)
 * after tapping the segment in the title row; picking a book in the list switches the grid to it.
 * Dismisses on backdrop tap; a chapter tap goes to [onPickBookChapter] when given, else to [onPick].
 */
@Composable
fun ChapterPickerSheet(
    book: BookRef,
    chapterCount: Int,
    bookLabel: (BookRef) -> String = { it.name(AppLocale.current) },
    currentChapter: Int? = null,
    initialBookPicker: Boolean = false,
    onPick: (Int) -> Unit,
    onPickBookChapter: ((BookRef, Int) -> Unit)? = null,
    onClose: () -> Unit,
    theme: Parchment = LocalParchment.current,
    locale: AppLocale = AppLocale.current,
) {
    // Book browsed in the sheet: starts at [book] and follows picks from the book list.
    var selectedBook by remember(book.id) { mutableStateOf(book) }
    // Keyed on book.id and initialBookPicker, so the panel resets to initialBookPicker whenever
    // the caller passes another book or flag. Otherwise it survives recomposition; the segment
    // flips it and a book pick sets it to false.
    var showBooks by remember(book.id, initialBookPicker) { mutableStateOf(initialBookPicker) }
    // The caller's chapter count applies only to its own book.
    val count = if (selectedBook.id == book.id && chapterCount > 0) chapterCount else selectedBook.chapterCount
    // Colors are re-read from the theme on every recomposition, so a theme change repaints the
    // sheet without extra state.
    val ink = theme.ink.toColor()
    val muted = theme.muted.toColor()
    val accent = theme.accentOt.toColor()
    // Parchment.Dark is the only theme treated as dark here; it raises fill alphas and switches
    // selected text to gold.
    val isDark = theme == Parchment.Dark

    // The New Testament starts at catalog number 40.
    val ot = remember { BibleCatalog.all.filter { it.number <= 39 } }
    // These two filters are complementary (at most 39, above 39), so every catalog book lands in
    // exactly one section. Neither remember has a key, so each list is built once for as long as
    // the sheet stays composed.
    val nt = remember { BibleCatalog.all.filter { it.number > 39 } }

    // The scrim fills the screen, and a tap anywhere outside the card calls onClose.
    Box(
        Modifier.fillMaxSize().background(theme.modalBackdrop.toColor())
            .clickableNoRipple(onClose),
        contentAlignment = Alignment.Center,
    ) {
        // The outer padding comes before fillMaxWidth, which leaves a 16 dp margin on each side of
        // the card. The inner padding comes after the card modifier, so it insets the content
        // rather than the card.
        Column(
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                // Capped height; the body scrolls within it.
                .heightIn(max = 560.dp)
                .parchmentCard(20.dp, theme)
                // Swallows taps so they don't reach the backdrop.
                .clickableNoRipple { }
                .padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            // Title row: a segment toggling between chapter grid and book list, the title of the
            // open panel, and a close button.
            Row(Modifier.fillMaxWidth().padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // The segment's fill is stronger in the dark theme (alpha 0.22 against 0.14),
                // while its border alpha stays at 0.45 in both themes.
                Row(
                    Modifier
                        .clip(CircleShape)
                        .background(accent.copy(alpha = if (isDark) 0.22f else 0.14f))
                        .border(0.8.dp, accent.copy(alpha = 0.45f), CircleShape)
                        .clickableNoRipple { showBooks = !showBooks }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon and the label both follow showBooks, so the segment always names
                    // the panel a tap will open rather than the one on screen.
                    MaterialIcon(if (showBooks) "\ue5cb" else "\uea19", 15.dp, accent)
                    Text(
                        if (showBooks) AppLocale.pick("返回选章", "Chapters", locale)
                        else AppLocale.pick("圣经目录", "Books", locale),
                        color = if (isDark) Color(0xFFFFC845) else accent,
                        fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                }
                // With weight(1f) the title takes whatever width the segment and the close button
                // leave. The single-line ellipsis keeps a long book name from pushing the close
                // button off the row.
                Text(
                    if (showBooks) AppLocale.pick("选择书卷（66卷）", "Choose a Book", locale) else bookLabel(selectedBook),
                    color = ink, fontSize = 17.sp, fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center, modifier = Modifier.weight(1f),
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // The close button calls the same onClose as the backdrop. Its own click handler
                // takes the tap before the card's tap-swallowing modifier sees it.
                Box(
                    Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(theme.surface.toColor())
                        .border(0.8.dp, theme.border.toColor(), CircleShape)
                        .clickableNoRipple(onClose),
                    contentAlignment = Alignment.Center,
                ) { MaterialIcon("\ue5cd", 17.dp, theme.muted.toColor()) }
            }

            // Exactly one panel is composed at a time. weight(1f) lets the list fill the card's
            // remaining height up to the 560 dp cap and scroll inside it.
            if (showBooks) {
                // The full catalog: 旧约 / 新约 section headers, books two per row, selected book
                // accented. Picking a book shows its chapters.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentPadding = PaddingValues(bottom = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Section headers are separate lazy items, so they scroll with the book rows
                    // instead of staying pinned.
                    item {
                        Text(AppLocale.pick("旧约 · 39卷", "Old Testament · 39", locale),
                            modifier = Modifier.padding(top = 2.dp, bottom = 2.dp), color = accent,
                            fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    // The item count is the number of pairs, and index i selects the i-th pair. An
                    // odd-length list such as 39 books yields 20 rows, with one book in the last
                    // row. Picking a book sets both states in one step, so the grid opens on the
                    // picked book.
                    items(ot.chunked(2).size) { i ->
                        BookPairRow(ot.chunked(2)[i], selectedId = selectedBook.id, bookLabel = bookLabel,
                            parchment = theme,
                            onPick = { picked -> selectedBook = picked; showBooks = false })
                    }
                    // This spacer adds 4 dp on top of the column's 10 dp spacing, which sets the
                    // New Testament header slightly further apart.
                    item {
                        Spacer(Modifier.height(4.dp))
                        // The New Testament header uses fixed blue shades chosen by isDark, not a
                        // theme color, unlike the accent-colored Old Testament header.
                        Text(AppLocale.pick("新约 · 27卷", "New Testament · 27", locale),
                            modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
                            color = Color(if (isDark) 0xFF93C5FD else 0xFF2563EB),
                            fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    // The same row pattern as the Old Testament block, so a pick here also sets
                    // the browsed book and returns to the grid.
                    items(nt.chunked(2).size) { i ->
                        BookPairRow(nt.chunked(2)[i], selectedId = selectedBook.id, bookLabel = bookLabel,
                            parchment = theme,
                            onPick = { picked -> selectedBook = picked; showBooks = false })
                    }
                }
            } else {
                // Chapter grid: the current chapter (only in the caller's own book) gets an
                // accent-tinted fill and a thicker accent border.
                LazyVerticalGrid(columns = GridCells.Fixed(5),
                    verticalArrangement = Arrangement.spacedBy(9.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    contentPadding = PaddingValues(bottom = 4.dp),
                ) {
                    // Chapters run from 1 to count inclusive; count 50 fills 10 rows of 5 cells.
                    // If count is 0 or negative, the range is empty and the grid shows no cells.
                    items((1..count).toList()) { n ->
                        val isSelected = selectedBook.id == book.id && currentChapter == n
                        // The same rounded shape is used for both clip and border, so the outline
                        // follows the clipped corners.
                        val cell = Modifier
                            .height(46.dp)
                            .clip(RoundedCornerShape(11.dp))
                            .background(
                                if (isSelected) accent.copy(alpha = if (isDark) 0.32f else 0.22f)
                                else theme.chapterCellPressed.toColor()
                            )
                            .border(
                                width = if (isSelected) 1.5.dp else 0.6.dp,
                                color = if (isSelected) accent else theme.border.toColor(),
                                shape = RoundedCornerShape(11.dp),
                            )
                        // The whole 46 dp cell is the tap target, not just the number.
                        Box(
                            cell.clickableNoRipple {
                                // onPickBookChapter receives the browsed book, which may differ
                                // from the caller's book after a pick from the list. onPick
                                // receives only the number, whichever book is showing.
                                if (onPickBookChapter != null) onPickBookChapter(selectedBook, n)
                                else onPick(n)
                            },
                            contentAlignment = Alignment.Center,
                        ) {
                            // In the dark theme a selected number is drawn in gold.
                            Text(
                                "$n",
                                color = if (isSelected && isDark) Color(0xFFFFC845) else ink,
                                fontSize = 18.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** One row of the book list: up to two books with number, name and chapter count; a lone book
 *  keeps half the width. */
@Composable
private fun BookPairRow(
    pair: List<BookRef>, selectedId: String, bookLabel: (BookRef) -> String,
    parchment: Parchment, onPick: (BookRef) -> Unit,
) {
    // Colors are derived per row from the theme passed in, so rows match the sheet without reading
    // composition locals themselves.
    val ink = parchment.ink.toColor()
    val accent = parchment.accentOt.toColor()
    val dark = parchment == Parchment.Dark
    // Each row holds at most two weighted cells spaced 8 dp apart.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top) {
        // Every book gets weight(1f), so two books split the row evenly regardless of name length.
        pair.forEach { r ->
            val selected = r.id == selectedId
            // A selected book gets an accent fill with alpha 0.28 (dark) or 0.16 (light). Other
            // books get the surface color at alpha 0.72 (dark) or 0.85 (light), so the list stays
            // slightly translucent over the card.
            Row(
                Modifier
                    .weight(1f)
                    .height(42.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (selected) accent.copy(alpha = if (dark) 0.28f else 0.16f)
                                else parchment.surface.toColor().copy(alpha = if (dark) 0.72f else 0.85f))
                    .border(if (selected) 1.2.dp else 0.6.dp,
                            if (selected) accent else parchment.border.toColor(),
                            RoundedCornerShape(10.dp))
                    .clickableNoRipple { onPick(r) }
                    .padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The number shown is displayNumber, not the numeric field used to split the
                // sections.
                Text(r.displayNumber, color = parchment.muted.toColor(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                // weight(1f) lets the name take the width between the number and the chapter
                // count, and the ellipsis keeps both of those visible.
                Text(bookLabel(r), modifier = Modifier.weight(1f),
                    // In the dark theme a selected name is drawn in gold.
                    color = if (selected && dark) Color(0xFFFFC845) else ink,
                    fontSize = 14.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The chapter count shown here is the catalog's own value, unlike the grid, which
                // may use the caller's count for its own book.
                Text(r.chapterCount.toString(), color = parchment.faint.toColor(), fontSize = 11.sp)
            }
        }
        // A weighted spacer takes the second share of the row. The lone book therefore gets half
        // the width instead of stretching across the whole row.
        if (pair.size == 1) Spacer(Modifier.weight(1f))
    }
}

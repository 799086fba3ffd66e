package me.talvevia.native_.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.BibleCatalog
import me.talvevia.native_.data.ReadSize
import me.talvevia.native_.data.ScriptureDatabase
import me.talvevia.native_.data.TranslationPrefs
import me.talvevia.native_.data.VerseXrefs
import me.talvevia.native_.data.XrefTarget
import me.talvevia.native_.data.name

/**
 * The cross references of one verse (cited and citing passages, each once), highest priority
 * first, each with its text in the reader's translation at [readSize]. A row opens its passage;
 * its copy icon copies "reference text".
 */
@Composable
fun VerseXrefSheet(
    bookName: String,
    chapter: Int,
    xrefs: VerseXrefs,
    readSize: ReadSize,
    onCopy: (text: String) -> Unit,
    onOpen: (target: XrefTarget) -> Unit,
    onDismiss: () -> Unit,
    locale: AppLocale,
) {
    val theme = LocalParchment.current
    val context = LocalContext.current
    val targets = (xrefs.outgoing + xrefs.incoming).sortedByDescending { it.priority }
        .distinctBy { listOf(it.bookId, it.chapter, it.verseStart, it.verseEnd) }
    val texts by produceState(emptyMap<XrefTarget, String>(), xrefs) {
        value = withContext(Dispatchers.IO) {
            val db = ScriptureDatabase.open(context, TranslationPrefs(context).read().primary.id) ?: return@withContext emptyMap()
            try {
                targets.associateWith { t ->
                    db.loadChapter(t.bookId, t.chapter).filter { it.number in t.verseStart..t.verseEnd }
                        .joinToString(" ") { it.text }
                }
            } finally {
                db.close()
            }
        }
    }
    val textSize = (14 + readSize.ordinal * 2).sp
    ScrimSheet(onDismiss, theme, PaddingValues(start = 18.dp, top = 16.dp, end = 18.dp, bottom = 12.dp), heightFraction = 0.6f) {
        Text(
            AppLocale.pick("$bookName $chapter 章 相关经文", "Cross references · $bookName $chapter", locale),
            color = theme.ink.toColor(),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        LazyColumn(Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(targets) { target ->
                val book = BibleCatalog.book(target.bookId)
                val verses = if (target.verseEnd > target.verseStart) "${target.verseStart}-${target.verseEnd}" else "${target.verseStart}"
                val reference = "${book?.name(locale) ?: target.bookId} ${target.chapter}:$verses"
                val text = texts[target].orEmpty()
                Row(Modifier.fillMaxWidth().clickableNoRipple { onOpen(target) }.padding(vertical = 8.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text(reference, color = theme.accentOt.toColor(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        if (text.isNotEmpty()) Text(text, color = theme.ink.toColor(), fontSize = textSize)
                    }
                    Box(
                        Modifier.size(36.dp).clickableNoRipple { onCopy("$reference $text".trim()) },
                        contentAlignment = Alignment.Center,
                    ) {
                        MaterialIcon("\ue14d", 18.dp, theme.muted.toColor())
                    }
                }
            }
        }
    }
}

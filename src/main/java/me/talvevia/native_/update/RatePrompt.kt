package me.talvevia.native_.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.SiteCopy

/** Asks once for a store review, after enough launches and chapters read. */
object RatePrompt {
    private const val PREFS = "rate_prompt"
    private const val KEY_LAUNCHES = "launches"
    private const val KEY_ASKED = "asked"
    private const val MIN_LAUNCHES = 3
    private const val MIN_CHAPTERS = 5

    /** True while the prompt is up. */
    var showing by mutableStateOf(false)
        private set

    fun noteLaunch(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply()
    }

    /** Called after a chapter is read; shows the prompt the first time both counts are reached. */
    fun maybeAsk(context: Context, chaptersRead: Int) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (showing || prefs.getBoolean(KEY_ASKED, false)) return
        if (prefs.getInt(KEY_LAUNCHES, 0) < MIN_LAUNCHES || chaptersRead < MIN_CHAPTERS) return
        prefs.edit().putBoolean(KEY_ASKED, true).apply()
        showing = true
    }

    internal fun rate(context: Context) {
        showing = false
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    internal fun later() {
        showing = false
    }
}

private val ratePromptBody: @Composable () -> Unit = { RatePromptCard() }

/** The rate prompt, in the form the root's shared lambda calls it with its composer. */
fun ratePromptContent(@Suppress("UNUSED_PARAMETER") captured: Int, composer: Composer, changed: Int): Any? {
    @Suppress("UNCHECKED_CAST")
    (ratePromptBody as (Composer, Int) -> Unit)(composer, changed)
    return Unit
}

@Composable
private fun RatePromptCard() {
    if (!RatePrompt.showing) return
    val context = LocalContext.current
    Box(Modifier.fillMaxSize().navigationBarsPadding().padding(16.dp), contentAlignment = Alignment.BottomCenter) {
        Surface(shape = RoundedCornerShape(16.dp), shadowElevation = 8.dp) {
            Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(SiteCopy.t("native.rateTitle"), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(SiteCopy.t("native.rateBody"), fontSize = 14.sp)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = { RatePrompt.later() }) { Text(SiteCopy.t("native.rateLater")) }
                    TextButton(onClick = { RatePrompt.rate(context) }) { Text(SiteCopy.t("native.rateGo")) }
                }
            }
        }
    }
}

/*
 * Shows other apps as tappable rows, each with an icon, a localized name and a tagline. The
 * section starts from the catalog's local value and, once on entering composition, replaces it
 * with a remotely fetched catalog when one is returned. SiblingIcon loads each icon off the main
 * thread, trying a bundled asset before the app's icon URL. A tap hands the app's target link to
 * openLink, which asks the system to view it.
 */
package me.talvevia.native_.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Parchment
import java.net.URL

// Sibling-app rows: icon (bundled asset, network fallback) + name +
// tagline, each opening the app's install link.
@Composable
fun SiblingAppsSection(locale: AppLocale, parchment: Parchment) {
    val context = LocalContext.current
    // remember keeps the catalog across recompositions, so only the effect below replaces it.
    var catalog by remember { mutableStateOf(SiblingAppsCatalog.local(context)) }
    // Keyed on Unit, so the fetch runs once per entry into composition; a null result leaves the
    // local catalog shown.
    LaunchedEffect(Unit) {
        SiblingAppsCatalog.fetchRemote(context)?.let { catalog = it }
    }

    // With no catalog at all the section draws nothing.
    val current = catalog ?: return
    // Drops the entry with id "talvevia" and any app without an androidTarget; with three entries,
    // one being "talvevia" and one lacking a target, a single row remains.
    val apps = current.apps.filter { it.id != "talvevia" && it.androidTarget != null }
    if (apps.isEmpty()) return

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 26.dp),
    ) {
        Spacer(Modifier.height(28.dp))
        Text(current.text("title", locale), color = parchment.faint.toColor(), fontSize = 15.sp)
        Spacer(Modifier.height(6.dp))
        apps.forEach { app ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickableNoRipple { app.androidTarget?.let { openLink(context, it) } }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SiblingIcon(app, parchment)
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the text whatever width the icon and chevron leave, so long
                // taglines ellipsize instead of pushing the chevron off the row.
                Column(Modifier.weight(1f)) {
                    Text(
                        SiblingAppsCatalog.pick(app.name, locale),
                        color = parchment.ink.toColor(), fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        SiblingAppsCatalog.pick(app.tagline, locale),
                        color = parchment.muted.toColor(), fontSize = 13.sp, lineHeight = 18.sp,
                        maxLines = 2, overflow = TextOverflow.Ellipsis,
                    )
                }
                Spacer(Modifier.width(8.dp))
                MaterialIcon("\ue5cc", size = 20f,
                             tint = parchment.faint.toColor().copy(alpha = 0.65f))
            }
        }
    }
}

@Composable
private fun SiblingIcon(app: SiblingApp, parchment: Parchment) {
    val context = LocalContext.current
    val shape = RoundedCornerShape(10.dp)

    // Bundled PNG first (offline), then the live icon URL as a fallback.
    val bitmap by produceState<Bitmap?>(null, app.id) {
        // produceState starts at null and restarts when app.id changes; decoding runs on the IO
        // dispatcher.
        value = withContext(Dispatchers.IO) {
            // A missing asset throws and becomes null here, and an undecodable stream also yields
            // null, so either case falls through to the URL.
            context.assets.runCatching {
                open("sibling-apps/${app.id}.png").use { BitmapFactory.decodeStream(it) }
            }.getOrNull() ?: app.icon?.let { url ->
                runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
        }
    }

    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(shape)
            .background(parchment.border.toColor().copy(alpha = 0.30f))
            .border(0.5.dp, parchment.border.toColor(), shape),
    ) {
        // Until a bitmap arrives, or if both sources fail, the box shows only its tinted
        // background and border.
        bitmap?.let {
            Image(it.asImageBitmap(), null, modifier = Modifier.size(44.dp), contentScale = ContentScale.Crop)
        }
    }
}

/**
 * Any failure to start the activity, such as no app handling the link, is swallowed;
 * FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an activity.
 */
private fun openLink(context: Context, url: String) {
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

package me.talvevia.native_.ui

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext

/** A small copy (an eighth of each side) of an asset image; null when it is missing or unreadable. */
@Composable
fun rememberAssetThumb(path: String): ImageBitmap? {
    val context = LocalContext.current
    return remember(path) {
        val options = BitmapFactory.Options().apply { inSampleSize = 8 }
        runCatching {
            context.assets.open(path).use { BitmapFactory.decodeStream(it, null, options) }
        }.getOrNull()?.asImageBitmap()
    }
}

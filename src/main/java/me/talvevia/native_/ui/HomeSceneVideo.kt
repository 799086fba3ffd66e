package me.talvevia.native_.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import me.talvevia.native_.data.NatureScenes

/** The live scene: no scene videos ship with the app, so it shows the scene's full poster. */
@Composable
fun HomeSceneVideo(sceneId: String, modifier: Modifier = Modifier) {
    rememberAssetImage(NatureScenes.posterAsset(sceneId))?.let {
        Image(bitmap = it, contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
    }
}

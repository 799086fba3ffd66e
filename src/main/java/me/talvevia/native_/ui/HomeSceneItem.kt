/*
 * Draws one tappable card for a scene in a lazy list. Content is called in a LazyItemScope with an
 * item index, looks up that scene, and reports the scene's id through onSelectScene when tapped.
 * The card whose id equals sceneId is marked selected twice: visually with a gold ring and in the
 * semantics tree. Every other card gets a zero-width transparent border, so the thumbnail keeps
 * the same size.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.NatureScene
import me.talvevia.native_.data.NatureScenes

/** One scene card in the Nature album strip: poster thumb + caption + selected ring. */
class HomeSceneItem(
    private val scenes: List<NatureScene>,
    private val onSelectScene: (String) -> Unit,
    private val sceneId: String,
    private val gold: Color,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie within scenes, because an out-of-range index throws instead of skipping
        // the card.
        val scene = scenes[index]
        // mergeDescendants = false keeps the image and the caption as separate accessibility nodes
        // while still flagging this column as selected.
        Column(
            Modifier.width(90.dp).clickable { onSelectScene(scene.id) }.semantics(mergeDescendants = false) { selected = (scene.id == sceneId) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val thumb = rememberAssetThumb(NatureScenes.posterAsset(scene.id))
            // When no thumbnail comes back, the card shows only its caption, so cards can differ
            // in height.
            if (thumb != null) {
                Image(
                    thumb,
                    null,
                    Modifier.size(90.dp, 58.dp).clip(RoundedCornerShape(10.dp))
                        .border(if (scene.id == sceneId) 2.dp else 0.dp, if (scene.id == sceneId) gold else Color.Transparent, RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            // The caption is built from both the title and titleEn.
            Text(homeScreenTitle(scene.title, scene.titleEn), fontSize = 12.sp)
        }
    }
}

package me.talvevia.native_.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.data.AmbientScenes
import me.talvevia.native_.data.NatureScene
import me.talvevia.native_.data.NatureScenes

/** Content of the home screen's "Adjust" bottom sheet. */
@Composable
internal fun ColumnScope.HomeToolsPanel(
    immersiveLandscape: Boolean,
    ambientSlotId: String?,
    ink: Color,
    onToggleAmbient: (String) -> Unit,
    ambientVolume: Float,
    onAmbientVolume: (Float) -> Unit,
    selectedAlbum: String,
    onChooseAlbum: (String) -> Unit,
    scenes: List<NatureScene>,
    onSelectScene: (String) -> Unit,
    sceneId: String,
    onCycleSleepTimer: () -> Unit,
    gold: Color,
    liveVideo: Boolean,
    onToggleLiveVideo: () -> Unit,
    onBumpTextScale: (Int) -> Unit,
    sleepTimerMinutes: Int,
) {
    // The height cap is computed from the current screen height, so an 800 dp tall screen gives at
    // most 720 dp in immersive landscape or 528 dp otherwise. Because heightIn comes before
    // verticalScroll, the cap bounds the visible viewport and longer content scrolls inside it.
    // The paddings come after the scroll modifier, so they scroll with the content, and the 24 dp
    // bottom padding is added on top of the navigation-bar inset.
    Column(
      // Height cap: 90% of the screen in immersive landscape, 66% otherwise.
      modifier = Modifier
          .fillMaxWidth()
          .heightIn(
            max = (LocalConfiguration.current.screenHeightDp * (if (immersiveLandscape) 0.9f else 0.66f)).dp)
          .verticalScroll(rememberScrollState())
          .padding(horizontal = 24.dp)
          .navigationBarsPadding()
          .padding(bottom = 24.dp),
      horizontalAlignment = Alignment.Start,
      verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {

      // --------------------------------------------------------------- title
      Text(
        text = homeText("调整", "Adjust"),
        modifier = Modifier.align(Alignment.CenterHorizontally),
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
      )

      // --------------------------------------------------------------- sound group
      Text(homeText("声音", "Sound"), fontSize = 13.sp)

      // Ambient loop on/off; switching on falls back to the scene's default sound.
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(homeText("环境音", "Ambient sound"), modifier = Modifier.weight(1f))
        // The new checked value is ignored, and onToggleAmbient always gets an id. While a sound
        // is on, it gets the current slot id. While off, it gets the scene's default ambient, or
        // the literal "scene-white-noise" when sceneId matches no scene or that scene has no
        // default.
        Switch(
          checked = ambientSlotId != null,
          onCheckedChange = {
            onToggleAmbient(
                ambientSlotId
                    ?: NatureScenes.scene(sceneId)?.defaultAmbient
                    ?: "scene-white-noise")
          },
        )
      }
      // The chips iterate AmbientScenes.slots by index rather than the scene list, so every slot
      // is offered whatever scene is shown.
      LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        items(AmbientScenes.slots.size) { idx ->
          val slot = AmbientScenes.slots[idx]
          // When ambientSlotId is null, no chip matches, so all chips render unselected.
          val selected = slot.id == ambientSlotId
          // Tapping a chip sends its id even when it is already selected, so the same callback
          // handles both picking a new slot and re-tapping the active one. The selected chip gets
          // a full-ink border, and the others get the same ink at 45% alpha.
          Text(
            text = homeText(slot.label, slot.labelEn),
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            color = ink,
            modifier =
                Modifier.border(1.dp, if (selected) ink else ink.copy(alpha = 0.45f), CircleShape)
                    .clickable { onToggleAmbient(slot.id) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
          )
        }
      }
      // Ambient volume slider, enabled only while an ambient sound is on.
      Slider(
        value = ambientVolume,
        onValueChange = onAmbientVolume,
        modifier =
            Modifier.semantics(mergeDescendants = false) {
              // The description is localised through homeText, just like the visible labels,
              // because the slider shows no text of its own.
              contentDescription = homeText("环境音音量", "Ambient volume")
            },
        enabled = ambientSlotId != null,
      )

      Text(homeText("音乐专辑", "Music albums"), fontSize = 13.sp)
      HomeAlbumOptions(selectedAlbum, ink, onChooseAlbum)

      // --------------------------------------------------------------- picture group
      Text(homeText("画面", "Picture"), fontSize = 13.sp)
      LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The chips come from the scenes parameter, while the ambient switch's fallback looks up
        // sceneId through NatureScenes.scene. Both must use the same ids for the default sound to
        // match the highlighted chip.
        items(scenes.size) { idx ->
          val scene = scenes[idx]
          val selected = scene.id == sceneId
          // An unselected chip uses Color.Unspecified, so its text keeps the surrounding content
          // color, and only the selected chip is drawn in gold.
          Text(
            text = homeText(scene.title, scene.titleEn),
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            color = if (selected) gold else Color.Unspecified,
            modifier =
                Modifier.border(
                        1.dp, if (selected) gold else gold.copy(alpha = 0.45f), CircleShape)
                    .clickable { onSelectScene(scene.id) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
          )
        }
      }

      Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(homeText("动态画面", "Live scenery"), modifier = Modifier.weight(1f))
        // The checked state follows liveVideo alone. Tapping only calls onToggleLiveVideo, so the
        // switch moves only after the caller flips that value.
        Switch(
          checked = liveVideo,
          onCheckedChange = { onToggleLiveVideo() },
        )
      }

      // --------------------------------------------------------------- reading group
      Text(homeText("阅读与休息", "Reading & rest"), fontSize = 13.sp)

      // Reading text size stepper.
      Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(homeText("字号", "Text size"), modifier = Modifier.weight(1f))
        // Each button sends a step of -1 or +1. No clamping happens here, so any limit on text
        // scale must be enforced by the callback.
        TextButton(
          onClick = { onBumpTextScale(-1) },
          content = { Text("A−") })
        TextButton(
          onClick = { onBumpTextScale(+1) },
          content = { Text("A+") })
      }

      // Sleep timer row: tapping cycles the timer setting.
      Row(
        modifier =
          Modifier.fillMaxWidth()
              .heightIn(min = 48.dp)
              .clickable(onClick = onCycleSleepTimer),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The weighted label pushes the timer value to the row's end. The whole row is clickable
        // with a 48 dp minimum height, so the touch target does not shrink to the text height.
        Text(
          homeText("睡眠定时", "Sleep timer"),
          modifier = Modifier.weight(1f))
        // A value of 0 means the timer is off, and any other value is shown with a localised unit,
        // for example 30 becomes "30 min".
        Text(
          if (sleepTimerMinutes == 0) homeText("关闭", "Off")
          else "$sleepTimerMinutes ${homeText("分钟", "min")}")
      }
    }
}

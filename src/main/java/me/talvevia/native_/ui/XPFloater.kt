package me.talvevia.native_.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import me.talvevia.native_.R
import me.talvevia.native_.data.AchievementStore
import me.talvevia.native_.data.SiteCopy

/** Floats each XP gain ("+250 XP") and level-up of [store] upward until it fades, with its sound. */
@Composable
fun XPFloater(store: AchievementStore, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val items = remember { mutableStateListOf<FloaterItem>() }
    val pending = store.events.filter { it is AchievementStore.Event.XpGained || it is AchievementStore.Event.LevelUp }
    LaunchedEffect(pending) {
        for (event in pending) {
            store.consume(event)
            val item = when (event) {
                is AchievementStore.Event.LevelUp ->
                    FloaterItem(event.id, SiteCopy.f("native.levelUp", mapOf("level" to event.level.toString())), true)
                else -> FloaterItem(event.id, "+${(event as AchievementStore.Event.XpGained).amount} XP", false)
            }
            items += item
            AchievementSounds.play(context, if (item.big) R.raw.sfx_levelup else R.raw.sfx_xp)
        }
    }
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        items.forEach { item -> key(item.id) { Floater(item) { items.remove(item) } } }
    }
}

@Composable
private fun Floater(item: FloaterItem, onDone: () -> Unit) {
    val rise = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        rise.animateTo(1f, tween(if (item.big) 2200 else 1400))
        onDone()
    }
    Text(
        item.text,
        modifier = Modifier.offset(y = (-48 * rise.value).dp).alpha(1f - rise.value),
        color = LocalParchment.current.accent.toColor(),
        fontSize = if (item.big) 20.sp else 15.sp,
        fontWeight = FontWeight.Bold,
    )
}

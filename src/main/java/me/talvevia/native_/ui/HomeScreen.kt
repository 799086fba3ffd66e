/*
 * Draws a full-screen home view in layers: a dark base colour, a scene poster (with the scene
 * video on top when hasVideo), a transparent gesture layer, the verse block, and either a bottom
 * dock or a floating control column. A modal tools sheet is composed outside the main Box. Three
 * pieces of local state drive it: toolsOpen and albumsOpen for the two sub-panels, and idleEpoch,
 * a counter used only as an effect key so the idle countdown restarts whenever it changes. Whether
 * the chrome is hidden is not stored here; the screen reads chromeHidden and reports changes
 * through onChromeHidden, so the caller must pass the new value back in.
 */
package me.talvevia.native_.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlinx.coroutines.delay
import me.talvevia.native_.data.AppLocale
import me.talvevia.native_.data.Brand
import me.talvevia.native_.data.GoldenVerse
import me.talvevia.native_.data.HomeVerseTypography
import me.talvevia.native_.data.MusicCatalog
import me.talvevia.native_.data.NatureScene
import me.talvevia.native_.data.NatureScenes
import me.talvevia.native_.data.Parchment

/**
 * Home screen: scene poster (optionally with the live scene video), the golden
 * verse with its reference, and the ambient / voice / album controls. The chrome
 * fades out after an idle delay; the tools sheet holds the scene and sound settings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    verse: GoldenVerse,
    textScale: Float,
    sceneId: String,
    scenes: List<NatureScene>,
    /** Shows the live scene video over the poster. */
    hasVideo: Boolean,
    ambientLabel: String?,
    /** The ambient sound playing (an AmbientScenes slot id), null while off. */
    ambientSlotId: String?,
    voiceOn: Boolean,
    ambientOn: Boolean = true,
    musicLabel: String?,
    selectedAlbum: String,
    sleepMinutes: Int,
    ambientVolume: Float,
    onAmbientVolume: (Float) -> Unit,
    onSelectScene: (String) -> Unit,
    onSceneChosen: (Int) -> Unit = {},
    onToggleLiveVideo: () -> Unit,
    onToggleAmbient: (String) -> Unit,
    onBumpTextScale: (direction: Int) -> Unit,
    onCycleSleepTimer: () -> Unit,
    onToggleVoice: () -> Unit,
    onPressAlbum: (String) -> Unit,
    onChooseAlbum: (String) -> Unit,
    onOpenMusic: () -> Unit,
    onOpenMenu: () -> Unit,
    onNextMusic: () -> Unit,
    onOpenSheet: () -> Unit = {},
    onOpenPlaylist: () -> Unit = {},
    /** Chrome is faded out after an idle delay. */
    chromeHidden: Boolean = false,
    onChromeHidden: (Boolean) -> Unit = {},
    /** Landscape layout with the controls floating on the right. */
    immersiveLandscape: Boolean = false,
) {
    // The open flags are kept as MutableState objects, not only as delegated vars, because the
    // openTools helper below takes the state holders themselves and writes them directly.
    val toolsOpenState = remember { mutableStateOf(false) }
    var toolsOpen by toolsOpenState
    val albumsOpenState = remember { mutableStateOf(false) }
    var albumsOpen by albumsOpenState
    // The counter's value means nothing by itself. It is a key of the idle LaunchedEffect, so any
    // change to it cancels the pending hide and starts a fresh countdown.
    val idleEpoch = remember { mutableIntStateOf(0) }
    val idleTicks by idleEpoch
    // The panel colours follow the parchment theme: the dark pair only when LocalParchment is
    // exactly Parchment.dark, the light pair for any other value. The accent stays the same in
    // both themes.
    val p = LocalParchment.current
    val panelBg = if (p == Parchment.dark) Color(0xFF28251F) else Color(0xFFF7F0E4)
    val panelInk = if (p == Parchment.dark) Color(0xFFEEE3D1) else Color(0xFF493B2C)
    val accent = Color(0xFFB88A35)

    // Any chrome interaction restarts the idle timer and shows the chrome again.
    fun touch() {
        // This local wrapper binds the callback and the counter so that call sites inside lambdas
        // and gesture blocks can call touch() with no arguments.
        touch(onChromeHidden, idleEpoch)
    }

    fun openTools() {
        // It hands over both state holders, the hide callback and the counter in one call, so the
        // sheet-opening rule stays in one shared helper instead of being repeated at every
        // control.
        openTools(albumsOpenState, toolsOpenState, onChromeHidden, idleEpoch)
    }

    val immersive = immersiveLandscape
    // Changing any key cancels the running delay and relaunches the effect. While a panel is open
    // it returns at once, so the chrome is never hidden. Closing the panel changes a key, which
    // starts a full countdown again. Example, normal layout: if idleEpoch changes at 5 s into a 7
    // s wait, the chrome hides at 12 s, not at 7 s.
    LaunchedEffect(toolsOpen, albumsOpen, idleTicks, immersive) {
        // Keep chrome visible while a sub-panel is open.
        if (toolsOpen || albumsOpen) return@LaunchedEffect
        // Immersive landscape fades quickly; the normal layout waits longer.
        val idleMs = if (immersive) 3_000L else 7_000L
        // Delay is cancellable, so leaving composition or changing a key before it ends means
        // onChromeHidden(true) is never called for that run.
        delay(idleMs)
        onChromeHidden(true)
    }
    // Entering immersive mode hides the chrome right away.
    LaunchedEffect(immersive) {
        // The effect is keyed on immersive alone, so it runs on first composition and on every
        // switch. Switching back out of immersive does nothing here. The panel flags are read
        // once, at launch.
        if (immersive && !toolsOpen && !albumsOpen) onChromeHidden(true)
    }
    // The handler is enabled only while the album panel is open, so at all other times back
    // presses go to outer handlers. Closing the panel also restarts the idle countdown.
    BackHandler(albumsOpen) {
        albumsOpen = false
        touch()
    }

    // The swipe threshold is converted from dp to pixels for the current density. At density 2.75
    // it is 55 × 2.75 = 151.25 px. It is also the pointerInput key below, so the drag detector
    // restarts if the density changes.
    val swipePx = with(LocalDensity.current) { 55.dp.toPx() }
    // The pointerInput(Unit) block is created once and keeps its first lambdas. Reading these
    // updated-state holders lets the long-lived gesture code call the newest callbacks and see the
    // current chromeHidden value.
    val latestOnSceneChosen by rememberUpdatedState(onSceneChosen)
    val latestOnOpenMusic by rememberUpdatedState(onOpenMusic)
    val latestChromeHidden by rememberUpdatedState(chromeHidden)
    val configuration = LocalConfiguration.current
    // Orientation comes from comparing dp width and height, so a square window counts as portrait.
    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF1A1512)),
    ) {
        // ── Scene background: poster + optional live loop video ────────
        val posterPath =
            if (hasVideo) NatureScenes.posterAsset(sceneId)
            else NatureScenes.softPosterAsset(sceneId)
        // The image loader can return null. In that case no Image is drawn and only the dark Box
        // background shows behind the video or the text.
        rememberAssetImage(posterPath)?.let { bg ->
            Image(
                bitmap = bg,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                // Portrait: align left; landscape: center.
                alignment = if (isLandscape) Alignment.Center else BiasAlignment(-1f, 0f),
                contentScale = ContentScale.Crop,
            )
        }
        // The video is drawn after the poster, so it sits on top of it in the Box.
        if (hasVideo) {
            HomeSceneVideo(sceneId, Modifier.fillMaxSize())
        }

        // Full-screen gesture layer: taps toggle the chrome, swipes change scene or open music.
        Box(
            Modifier
                .fillMaxSize()
                .semantics {
                    // Screen-reader users cannot perform the swipe gestures, so the same layer
                    // offers custom actions that open the tools sheet or music. Returning true
                    // reports the action as handled.
                    contentDescription = t("\u98ce\u666f", "Scenery")
                    customActions = listOf(
                        CustomAccessibilityAction(t("\u8c03\u6574", "Adjust")) {
                            openTools()
                            true
                        },
                        CustomAccessibilityAction(t("\u6253\u5f00\u97f3\u4e50", "Open music")) {
                            onOpenMusic()
                            true
                        },
                    )
                }
                .pointerInput(Unit) {
                    // The order of the branches matters. A tap while hidden only reveals the
                    // chrome. A tap with the album panel open closes the panel and resets the
                    // timer. Any other tap hides the chrome at once, without waiting for the idle
                    // delay.
                    detectTapGestures(onTap = {
                        when {
                            latestChromeHidden -> touch()
                            albumsOpen -> {
                                albumsOpen = false
                                touch()
                            }
                            else -> onChromeHidden(true)
                        }
                    })
                }
                .pointerInput(swipePx) {
                    // The drag total builds up over the whole gesture and is reset on each start,
                    // so only the net movement is judged at the end.
                    var drag = Offset.Zero
                    detectDragGestures(
                        onDragStart = { drag = Offset.Zero },
                        onDragEnd = {
                            if (abs(drag.x) > abs(drag.y) && abs(drag.x) > swipePx) {
                                albumsOpen = false
                                toolsOpen = false
                                touch()
                                // A mainly horizontal drag longer than the threshold closes both
                                // panels and moves the scene: a left swipe (negative x) gives +1,
                                // a right swipe gives -1. Example with a threshold of 151 px: a
                                // drag of (-200, 40) gives 1. A drag of (-200, -300) is mainly
                                // vertical, so it falls to the next branch and opens music.
                                latestOnSceneChosen(if (drag.x < 0) 1 else -1)
                            } else if (drag.y < -swipePx) {
                                touch()
                                // Only an upward drag longer than the threshold opens music. Short
                                // drags and downward drags end with no action.
                                latestOnOpenMusic()
                            }
                        },
                        onDrag = { change, amount ->
                            change.consume()
                            drag += amount
                        },
                    )
                },
        )

        // Menu: opens the drawer.
        Box(Modifier.align(Alignment.TopStart).statusBarsPadding().padding(start = 12.dp, top = 12.dp)) {
            // The menu control is never shown as on and is always enabled. It restarts the idle
            // timer before opening the drawer.
            HomeCircleControl("menu", t("\u83dc\u5355", "Menu"), false, true) {
                touch()
                onOpenMenu()
            }
        }

        // ── Verse block ──────────────────────────────────────────────────
        val fit = if (isLandscape && !immersiveLandscape) 0.6f * textScale else textScale
        val screenHeightDp = configuration.screenHeightDp
        // Immersive layout: the verse is centred, 70% wide, padded clear of side cutouts, capped
        // at 85% of the screen height and always scrollable. On a 400 dp tall screen the cap is
        // 340 dp.
        val verseModifier = if (immersiveLandscape) {
            Modifier
                .align(Alignment.Center)
                .windowInsetsPadding(WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal))
                .fillMaxWidth(0.7f)
                .heightIn(max = (screenHeightDp * 0.85f).dp)
                .verticalScroll(rememberScrollState())
        } else {
            // Normal layout: the top offset is 108 dp in portrait and 24 dp in landscape, with a
            // cap of 55% of the screen height. Vertical scrolling is added only in landscape. The
            // side padding comes after the scroll, so it sits inside the scrolling area.
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(top = if (isLandscape) 24.dp else 108.dp)
                .heightIn(max = (screenHeightDp * 0.55f).dp)
                .then(
                    if (isLandscape) Modifier.verticalScroll(rememberScrollState())
                    else Modifier
                )
                .padding(horizontal = if (isLandscape) 120.dp else 24.dp)
        }
        Column(
            modifier = verseModifier,
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The same fit value feeds every size and gap, so the body, the gap and the reference
            // scale together.
            val type = HomeVerseTypography
            // A single shadow is shared by the verse and its reference, so both texts match.
            val shadow = Shadow(
                color = Color(0x8C000000),
                offset = Offset(0f, 2f),
                blurRadius = 8f,
            )
            Text(
                text = verse.text,
                style = TextStyle(
                    color = Color.White,
                    fontSize = type.bodySize(fit).sp,
                    lineHeight = type.bodyLineHeight(fit).sp,
                    fontWeight = FontWeight.Bold,
                    shadow = shadow,
                    textAlign = TextAlign.Center,
                ),
                modifier = Modifier.pointerInput(verse.text) {
                    // The detector is keyed on the verse text, so it is rebuilt when the verse
                    // changes. While hidden, a tap only reveals the chrome. Otherwise the tap
                    // closes the album panel and opens the playlist.
                    detectTapGestures(onTap = {
                        if (latestChromeHidden) {
                            touch()
                        } else {
                            albumsOpen = false
                            touch()
                            onOpenPlaylist()
                        }
                    })
                },
            )
            Spacer(Modifier.height(type.refTopGap(fit).dp))
            Text(
                text = verse.reference,
                style = TextStyle(
                    color = Color.White,
                    fontSize = type.refSize(fit).sp,
                    lineHeight = type.refLineHeight(fit).sp,
                    fontWeight = FontWeight.Bold,
                    shadow = shadow,
                    textAlign = TextAlign.Center,
                ),
                modifier = Modifier.clickableNoRipple {
                    // Unlike the verse, a tap on the reference opens the sheet whether or not the
                    // chrome is hidden.
                    touch()
                    onOpenSheet()
                },
            )
        }

        // One lambda supplies the three controls to both layouts: a Row in portrait, a Column in
        // immersive mode. The ambient control opens the tools sheet instead of toggling sound, and
        // its lit state comes from ambientOn. A null ambient label shows as empty.
        val controlItems: @Composable () -> Unit = {
            HomeCircleControl("nature", ambientLabel.orEmpty(), ambientOn, true) { openTools() }
            HomeCircleControl("record_voice_over", t("耶稣", "Jesus"), voiceOn, true) {
                onToggleVoice()
                touch()
            }
            HomeCircleControl("album", musicLabel ?: selectedAlbum, albumsOpen, true) {
                // The album control toggles its panel and always closes the tools sheet, so at
                // most one panel is open. onPressAlbum is called only on opening, not on closing.
                albumsOpen = !albumsOpen
                toolsOpen = false
                touch()
                if (albumsOpen) onPressAlbum(selectedAlbum)
            }
        }
        // The album panel is shared by both layouts. Choosing an album reports it, closes the
        // panel and restarts the idle timer.
        val albumPanel: @Composable () -> Unit = {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .background(panelBg)
                    .padding(12.dp),
            ) {
                HomeAlbumOptions(
                    selectedAlbum = selectedAlbum,
                    goldColor = panelInk,
                    onChoose = { album ->
                        onChooseAlbum(album)
                        albumsOpen = false
                        touch()
                    },
                )
                // The music link closes the panel before opening music, so the panel is not left
                // open behind the music screen.
                Text(
                    text = t("\u6253\u5f00\u97f3\u4e50", "Open music"),
                    color = panelInk,
                    fontSize = 12.sp,
                    modifier = Modifier.clickableNoRipple {
                        albumsOpen = false
                        touch()
                        onOpenMusic()
                    },
                )
            }
        }

        // ── Bottom chrome: portrait (dock) vs immersive landscape ────────────
        if (immersive) {
            // No bar — floating controls on the right.
            AnimatedVisibility(
                visible = !chromeHidden || albumsOpen,
                enter = fadeIn(),
                exit = fadeOut(),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .windowInsetsPadding(WindowInsets.displayCutout.only(WindowInsetsSides.End))
                    .padding(end = 24.dp),
            ) {
                // The panel comes first in the Row, so it appears to the left of the floating
                // controls. The visibility condition keeps the whole group shown while the panel
                // is open, even if the chrome is hidden.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (albumsOpen) {
                        albumPanel()
                    }
                    Column(
                        verticalArrangement = Arrangement.spacedBy(18.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        controlItems()
                    }
                }
            }
        } else {
            // Portrait dock above the tab bar; dimmed while the chrome is hidden.
            val controlsHidden = chromeHidden && !albumsOpen
            // In portrait the dock is never removed. It only drops to 52% opacity while hidden,
            // and its controls still take clicks. The bottom padding adds 98 dp to the tab-bar
            // inset.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(14.dp),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = shellTabBarBottomInset() + 98.dp)
                    .padding(horizontal = 22.dp)
                    .alpha(if (controlsHidden) 0.52f else 1f),
            ) {
                if (albumsOpen) {
                    // Placed above the control row, the album panel pushes the row and the handle
                    // down inside the bottom-aligned column.
                    albumPanel()
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(34.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    controlItems()
                }

                // Sheet handle — opens the tools sheet.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .clickableNoRipple { openTools() }
                        .padding(horizontal = 20.dp, vertical = 6.dp),
                ) {
                    // The pill shape comes from a 999 dp corner radius, far larger than half of
                    // its 4 dp height.
                    Box(
                        Modifier
                            .size(34.dp, 4.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(Color.White.copy(alpha = 0.46f)),
                    )
                }
            }
        }
    }

    // The sheet is composed only while toolsOpen is true, so its state is created fresh each time
    // it opens. Skipping the partial state opens it fully. Dismissing it clears the flag and
    // restarts the idle timer.
    if (toolsOpen) {
        val sceneSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = {
                toolsOpen = false
                touch()
            },
            sheetState = sceneSheetState,
            containerColor = panelBg,
            contentColor = panelInk,
        ) {
            // The panel receives the accent colour as gold and hasVideo as the live-video flag.
            // Every change is passed straight to the caller's callbacks.
            HomeToolsPanel(
                immersiveLandscape = immersiveLandscape,
                ambientSlotId = ambientSlotId,
                ink = panelInk,
                onToggleAmbient = onToggleAmbient,
                ambientVolume = ambientVolume,
                onAmbientVolume = onAmbientVolume,
                selectedAlbum = selectedAlbum,
                onChooseAlbum = onChooseAlbum,
                scenes = scenes,
                onSelectScene = onSelectScene,
                sceneId = sceneId,
                onCycleSleepTimer = onCycleSleepTimer,
                gold = accent,
                liveVideo = hasVideo,
                onToggleLiveVideo = onToggleLiveVideo,
                onBumpTextScale = onBumpTextScale,
                sleepTimerMinutes = sleepMinutes,
            )
        }
    }
}

/**
 * Round control with a glyph and a label; highlighted when [on].
 * [enabled] gates clicks and dims the control when false.
 */
@Composable
internal fun HomeCircleControl(
    glyph: String,
    label: String,
    on: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // A 52 dp circle with a glyph of size 21.
    val base = 52.dp
    val glyphSz = 21f
    // A disabled control is dimmed to 38% and ignores clicks, but it stays clickable in the
    // layout. Merged semantics let a screen reader read the label together with an on/off state.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(7.dp),
        modifier = Modifier
            .widthIn(min = 72.dp)
            .alpha(if (enabled) 1f else 0.38f)
            .clickableNoRipple { if (enabled) onClick() }
            .semantics(mergeDescendants = true) {
                contentDescription = label
                stateDescription = if (on) t("开", "On") else t("关", "Off")
            },
    ) {
        // When on, the circle is filled with the brand colour and its border alpha is 0, so no
        // border shows. When off, it has a translucent black fill and a faint white border.
        Box(
            modifier = Modifier
                .size(base)
                .clip(RoundedCornerShape(999.dp))
                .background(
                    if (on) toColor(Brand.logo)
                    else Color.Black.copy(alpha = 0.28f),
                )
                .border(
                    0.75.dp,
                    Color.White.copy(alpha = if (on) 0f else 0.22f),
                    RoundedCornerShape(999.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The glyph is tinted dark on the lit fill and white on the dark fill, so it contrasts
            // with the background in both states.
            MaterialIcon(
                name = glyph,
                size = glyphSz,
                tint = if (on) Color(0xFF1C1410) else Color.White,
            )
        }
        Text(
            text = label,
            color = Color.White.copy(alpha = 0.92f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * A tile for one option. The selected state uses a fixed translucent amber background, and
 * unselected tiles tint goldColor at 5%. Because the content height minimum comes after the
 * padding, it applies inside the 8 dp padding. Semantics expose selected and the label to screen
 * readers.
 */
@Composable
internal fun HomeOption(
    icon: String,
    filled: Boolean,
    label: String,
    selected: Boolean,
    goldColor: Color,
    modifier: Modifier,
    onClick: () -> Unit,
) = Column(
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Center,
    modifier = modifier
        .clip(RoundedCornerShape(14.dp))
        .background(if (selected) Color(0x38FFB101) else goldColor.copy(alpha = 0.05f))
        .clickable(onClick = onClick)
        .semantics(mergeDescendants = true) { this.selected = selected; contentDescription = label }
        .padding(8.dp)
        .heightIn(min = 64.dp),
) {
    // The filled flag is passed through to the icon as its community argument.
    MaterialIcon(name = icon, size = 24f, tint = goldColor, community = filled)
    Spacer(Modifier.height(6.dp))
    Text(
        label,
        color = goldColor,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun HomeAlbumOptions(selectedAlbum: String, goldColor: Color, onChoose: (String) -> Unit) {
    // Three albums per row.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The catalog is split into rows of three, so seven albums give rows of 3, 3 and 1. Each
        // tile's weight splits its own row evenly.
        MusicCatalog.albums.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each album string serves as the stored value, the glyph lookup key and the label
                // in one of the two languages.
                row.forEach { album ->
                    val (glyph, fill) = MusicAlbumGlyph.glyph(album)
                    // The English label comes from matching the album name exactly. Any name not
                    // listed, including future additions, is shown as Focus.
                    val labelEn =
                        when (album) {
                            "安静" -> "Quiet"
                            "睡眠" -> "Sleep"
                            "钢琴" -> "Piano"
                            "下午茶" -> "Afternoon tea"
                            "赞美诗" -> "Hymns"
                            else -> "Focus"
                        }
                    // Selection is decided by plain string equality with selectedAlbum. Choosing a
                    // tile reports the album string unchanged.
                    HomeOption(
                        icon = glyph,
                        filled = fill,
                        label = AppLocale.pick(album, labelEn),
                        selected = selectedAlbum == album,
                        goldColor = goldColor,
                        modifier = Modifier.weight(1f),
                    ) { onChoose(album) }
                }
            }
        }
    }
}

/** Ambient dial glyph for the given scene id. */
internal fun ambientGlyph(sceneId: String): String = when (sceneId) {
    "scene-rain" -> "\uDB81\uDD97"
    "scene-wind" -> "\uDB81\uDD9D"
    "scene-thunder" -> "\uDB81\uDD93"
    "scene-fire" -> "\uDB80\uDE38"
    "scene-birds" -> "\uDB85\uDDC6"
    "scene-water" -> "\uDB81\uDD8C"
    "scene-waves" -> "\uDB81\uDF8D"
    "scene-white-noise" -> "\uDB81\uDC3B"
    else -> "\uDB80\uDD76"
}

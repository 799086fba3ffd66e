/*
 * Draws two small line-art illustrations on a Compose Canvas in one given color. PanoramaSketch
 * works on a 100×80 grid, fits it to the canvas with one scale factor, centers it horizontally and
 * pins it to the top. It then draws a ground curve shared by every scene, plus one scene picked by
 * st. PanoramaBookGlyph draws an outlined book on a 32×44 grid stretched to fill the canvas.
 * Neither function keeps state; each redraw depends only on its parameters.
 */
package me.talvevia.native_.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform

// ── dessin vectoriel du panorama (grille 100×80 à l'échelle) ─────────────

@Composable
fun PanoramaSketch(st: Int, modifier: Modifier, color: Color) {
    Canvas(modifier) {
        // s is the smaller axis ratio, so the whole grid fits. On a 300×120 canvas, 300/100 = 3
        // and 120/80 = 1.5, so s = 1.5 and the grid covers 150×120 pixels.
        val s = minOf(size.width / 100f, size.height / 80f)
        withTransform({
            // This centers the grid horizontally: (300 − 150) / 2 = 75 pixels of left margin. Any
            // spare height stays below the drawing, because top is 0.
            translate(
                left = (size.width - 100f * s) / 2f,
                top = 0f
            )
        }) {
            // The scale sits inside the translate, so every coordinate below is in grid units.
            // Stroke widths given here are scaled by s as well.
            withTransform({
                scale(scaleX = s, scaleY = s, pivot = Offset.Zero)
            }) {
                // Strokes one cubic Bézier from (ax, ay) to (bx, by) through two control points,
                // 1.2 grid units wide.
                fun curve(
                    ax: Float, ay: Float, c1x: Float, c1y: Float,
                    c2x: Float, c2y: Float, bx: Float, by: Float
                ) {
                    drawPath(
                        Path().apply {
                            moveTo(ax, ay)
                            cubicTo(c1x, c1y, c2x, c2y, bx, by)
                        },
                        color,
                        style = Stroke(width = 1.2f)
                    )
                }
                // Uses drawLine's default hairline width, so these lines stay about one pixel wide
                // whatever s is.
                fun line(x1: Float, y1: Float, x2: Float, y2: Float) {
                    drawLine(color, Offset(x1, y1), Offset(x2, y2))
                }

                // The ground curve is drawn before the scene is chosen, so it appears for every
                // st.
                curve(5f, 70f, 30f, 62f, 65f, 63f, 95f, 70f)
                // A value of st outside 0–5 matches no branch and leaves only the ground curve.
                when (st) {
                    2 -> {
                        val tri = Path().apply {
                            moveTo(17f, 64f)
                            lineTo(48f, 24f)
                            lineTo(80f, 64f)
                            close()
                        }
                        // The triangle is filled at 10% alpha first, so the full-color outline is
                        // drawn on top of the fill.
                        drawPath(tri, color.copy(alpha = 0.10f))
                        drawPath(tri, color, style = Stroke(1.5f))
                        line(48f, 24f, 48f, 64f)
                        line(48f, 24f, 63f, 64f)
                        line(48f, 24f, 90f, 64f)
                        // Each point gets a small plus mark whose arms reach 3 units out from the
                        // center.
                        listOf(
                            15f to 14f, 72f to 10f, 87f to 28f, 35f to 7f
                        ).forEach { (x, y) ->
                            line(x - 3f, y, x + 3f, y)
                            line(x, y - 3f, x, y + 3f)
                        }
                    }
                    3 -> {
                        drawCircle(
                            color.copy(alpha = 0.10f),
                            radius = 26f,
                            center = Offset(52f, 53f)
                        )
                        // The path is not closed. The fill closes it implicitly, but the stroke
                        // leaves the bottom edge from (51, 61) to (43, 61) undrawn.
                        val cross = Path().apply {
                            moveTo(43f, 61f); lineTo(43f, 28f); lineTo(30f, 28f)
                            lineTo(30f, 21f); lineTo(43f, 21f); lineTo(43f, 8f)
                            lineTo(51f, 8f); lineTo(51f, 21f); lineTo(64f, 21f)
                            lineTo(64f, 28f); lineTo(51f, 28f); lineTo(51f, 61f)
                        }
                        drawPath(cross, color.copy(alpha = 0.20f))
                        drawPath(cross, color, style = Stroke(1.5f))
                    }
                    4 -> {
                        curve(40f, 72f, 65f, 45f, 18f, 44f, 25f, 14f)
                        curve(48f, 72f, 78f, 42f, 65f, 39f, 70f, 8f)
                        curve(56f, 72f, 85f, 47f, 80f, 37f, 96f, 28f)
                        line(25f, 14f, 19f, 22f); line(25f, 14f, 31f, 21f)
                        line(70f, 8f, 63f, 17f); line(70f, 8f, 76f, 17f)
                        line(96f, 28f, 86f, 29f); line(96f, 28f, 94f, 38f)
                    }
                    // 0, 1 and 5 share a trunk with three branches. 1 omits the circles, 5 adds
                    // two lower curves, and 0 adds a faint disc at the top right.
                    0, 1, 5 -> {
                        line(48f, 64f, 50f, 25f)
                        line(50f, 47f, 28f, 28f)
                        line(50f, 43f, 73f, 22f)
                        line(50f, 35f, 43f, 15f)
                        if (st != 1) {
                            listOf(
                                25f to 24f, 40f to 18f, 57f to 16f,
                                73f to 23f, 34f to 36f, 65f to 36f
                            ).forEach { (x, y) ->
                                drawCircle(
                                    color.copy(alpha = 0.10f),
                                    radius = 13f,
                                    center = Offset(x, y)
                                )
                                // The 12-radius outline sits just inside the 13-radius tinted
                                // disc.
                                drawCircle(
                                    color,
                                    radius = 12f,
                                    center = Offset(x, y),
                                    style = Stroke(width = 0.8f)
                                )
                            }
                        }
                        if (st == 5) {
                            curve(58f, 65f, 95f, 72f, 15f, 73f, 40f, 80f)
                            curve(67f, 65f, 105f, 74f, 38f, 74f, 54f, 80f)
                        }
                        if (st == 0) {
                            drawCircle(
                                color.copy(alpha = 0.5f),
                                radius = 6f,
                                center = Offset(87f, 12f)
                            )
                        }
                    }
                }
            }
        }
    }
}

// ── petit glyphe livre « panorama de la Bible » ──────────────────────────

@Composable
fun PanoramaBookGlyph(modifier: Modifier, color: Color) {
    Canvas(modifier) {
        // The x and y scales are separate, so the 32×44 grid always fills the canvas exactly. A
        // 64×44 canvas doubles only the width, which can distort the book.
        val s = size.width / 32f
        val acc = size.height / 44f
        withTransform({ scale(s, acc, pivot = Offset.Zero) }) {
            drawPath(
                Path().apply {
                    // The first subpath is the closed cover outline. The next two are open
                    // subpaths that draw the spine edges without closing back.
                    moveTo(4f, 9f); lineTo(25f, 3f); lineTo(28f, 6f)
                    lineTo(28f, 36f); lineTo(8f, 42f); lineTo(4f, 39f); close()
                    moveTo(4f, 9f); lineTo(8f, 12f); lineTo(28f, 6f)
                    moveTo(8f, 12f); lineTo(8f, 42f)
                },
                color,
                style = Stroke(1.3f)
            )
        }
    }
}

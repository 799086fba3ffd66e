package me.talvevia.native_.ui;

/**
 * Shape and layout metrics (in dp) shared by cards, sheets, inputs and pills.
 *
 * Values:
 *   - `cardRadius`     16  legacy panel-card radius.
 *   - `subCardRadius`  12  sub-cards, menu actions, small action UI.
 *   - `inputRadius`    12  text-field outlined surfaces.
 *   - `inputMinHeight` 48  single-line input minimum height.
 *   - `pillRadius`     999 chips / pills / capsule surfaces.
 */
public final class ParchmentMetrics {
    public static final int $stable = 0;
    public static final ParchmentMetrics INSTANCE;
    private static final float horizontalPadding;
    private static final float topPadding;
    private static final float cardRadius;
    private static final float subCardRadius;
    private static final float inputRadius;
    private static final float inputMinHeight;
    private static final float pillRadius;

    private ParchmentMetrics() {
    }

    /**
     * Horizontal padding to card / sheet content (20).
     */
    public final float getHorizontalPadding_D9Ej5fM() {
        // Each getter returns the dp value as a raw float, not wrapped in a Dp.
        return horizontalPadding;
    }

    /**
     * Top padding before the first content row (16).
     */
    public final float getTopPadding_D9Ej5fM() {
        return topPadding;
    }

    /**
     * Legacy panel-card corner radius (16).
     */
    public final float getCardRadius_D9Ej5fM() {
        return cardRadius;
    }

    /**
     * Sub-card / panel / menu-action corner radius (12).
     */
    public final float getSubCardRadius_D9Ej5fM() {
        return subCardRadius;
    }

    /**
     * Outlined input corner radius — matches SubCardRadius (12).
     */
    public final float getInputRadius_D9Ej5fM() {
        return inputRadius;
    }

    /**
     * Single-line input min height (48).
     */
    public final float getInputMinHeight_D9Ej5fM() {
        return inputMinHeight;
    }

    /**
     * Pill / capsule corner radius for chips, segmented controls, and toggle pills (999).
     */
    public final float getPillRadius_D9Ej5fM() {
        return pillRadius;
    }

    static {
        INSTANCE = new ParchmentMetrics();
        horizontalPadding = 20;
        topPadding = 16;
        // Aliases topPadding, so changing topPadding also changes cardRadius; topPadding must be
        // assigned first.
        cardRadius = topPadding;
        subCardRadius = 12;
        // Aliases subCardRadius, keeping input corners equal to sub-card corners.
        inputRadius = subCardRadius;
        inputMinHeight = 48;
        // Far above half of any usual control height, so corners round into a full capsule.
        pillRadius = 999;
    }
}

/*
 * Fixed XP amounts and limits kept as compile-time constants. Callers get these values inlined
 * when compiled, so changing one needs those callers rebuilt.
 */
package me.talvevia.native_.data;

public final class MedalXP {
    public static final MedalXP INSTANCE = new MedalXP();
    /**
     * comboCap is six comboSteps, since 900 / 150 = 6.
     */
    public static final int comboCap = 900;
    public static final int comboStep = 150;
    public static final int firstOpenOfDay = 150;
    /**
     * Taken together, 80 ticks of 15 seconds span 1200 seconds, and 80 × 12 gives 960.
     */
    public static final double listenTickSeconds = 15.0d;
    public static final int listenTicksPerChapterCap = 80;
    public static final int perBookCompleted = 3000;
    public static final int perChapterRead = 250;
    public static final int perFavorite = 120;
    public static final int perHighlight = 80;
    public static final int perListenTick = 12;
    public static final int perMedalTier = 600;
    public static final int perNote = 150;
    public static final int perPlanDay = 500;
    public static final int perReadingDay = 400;
    public static final int perSeal = 1500;
    public static final int perVerseRead = 8;
    /**
     * These two are doubles, unlike the integer amounts above. The cap divided by the step is 2.5
     * / 0.05 = 50.
     */
    public static final double streakCap = 2.5d;
    public static final double streakPerDay = 0.05d;

    private MedalXP() {
    }
}

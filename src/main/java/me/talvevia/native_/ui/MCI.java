/*
 * Holds icon glyphs as String constants, reachable statically or through the single INSTANCE
 * created in the static initializer; the private constructor stops other code from creating more
 * instances.
 */
package me.talvevia.native_.ui;

/**
 * Material Community Icons private-use codepoints, used as text glyphs.
 */
public final class MCI {
    public static final int $stable = 0;
    public static final MCI INSTANCE;
    /**
     * Each constant spans two UTF-16 chars that form one code point, so String.length() reports 2
     * for a single glyph.
     */
    public static final String RADIO_TOWER = "\udb81\udc3b";
    public static final String CHURCH_OUTLINE = "\udb86\udf02";
    public static final String WEATHER_LIGHTNING = "\udb81\udd93";
    public static final String WEATHER_RAINY = "\udb81\udd97";
    public static final String WEATHER_WINDY = "\udb81\udd9d";
    public static final String BIRD = "\udb85\uddc6";
    public static final String MUSIC_NOTE_OUTLINE = "\udb83\udf74";
    public static final String ACCOUNT_VOICE = "\udb81\uddcb";
    public static final String COFFEE = "\udb80\udd76";
    public static final String COFFEE_OUTLINE = "\udb81\udeca";
    public static final String FIRE = "\udb80\ude38";
    public static final String WATER = "\udb81\udd8c";
    public static final String WAVES = "\udb81\udf8d";
    public static final String BLUR = "\udb80\udcb5";

    private MCI() {
    }

    static {
        INSTANCE = new MCI();
    }
}

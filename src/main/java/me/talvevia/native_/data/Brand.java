/*
 * Holds three fixed brand colours as Rgba values built from packed integers. They are set once in
 * the static initializer and read through getters on the singleton.
 */
package me.talvevia.native_.data;

public final class Brand {
    public static final Rgba logo;
    public static final Rgba logoTextAccent;
    public static final Rgba tabBarIcon;
    public static final Brand INSTANCE = new Brand();

    private Brand() {
    }

    static {
        logo = new Rgba(16756993);
        logoTextAccent = new Rgba(15050021);
        tabBarIcon = new Rgba(16777215);
    }

    public final Rgba getLogo() {
        return logo;
    }

    public final Rgba getLogoTextAccent() {
        return logoTextAccent;
    }

    public final Rgba getTabBarIcon() {
        return tabBarIcon;
    }
}

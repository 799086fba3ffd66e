package me.talvevia.native_.data;

public final class Brand {
    private static final Rgba logo;
    private static final Rgba logoTextAccent;
    private static final Rgba tabBarIcon;
    public static final Brand INSTANCE = new Brand();

    private Brand() {
    }

    static {
        // Built once at class load; every getter returns the same shared Rgba instance on every
        // call.
        double d = 0.0d;
        int i2 = 2;
        logo = new Rgba(16756993, d, i2, null);
        logoTextAccent = new Rgba(15050021, d, i2, null);
        tabBarIcon = new Rgba(16777215, d, i2, null);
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

/*
 * Names shared with a web layer: the origin, a cache header value, and three string sets. The sets
 * hold local database routes, callable bridge method names and event names, and are exposed
 * through getters on the singleton.
 */
package me.talvevia.native_.data;

import java.util.Set;

import kotlin.collections.SetsKt;

import me.talvevia.native_.ui.NativeMediaBridge;

public final class NativeBridgeContract {
    public static final String CACHE_CONTROL = "no-store, no-cache";
    /**
     * Appends a single slash to the base origin from NativeMediaBridge.
     */
    public static final String ORIGIN = NativeMediaBridge.BASE_ORIGIN + "/";
    public static final NativeBridgeContract INSTANCE = new NativeBridgeContract();
    /**
     * Each route is a path that starts with a slash and sits under /local-db.
     */
    private static final Set<String> LOCAL_DB_ROUTES = SetsKt.setOf(new String[]{"/local-db/chapter", "/local-db/search", "/local-db/translations"});
    /**
     * Method names carry a dot-separated prefix of audio, shell, pack, auth or sys, and setOf
     * keeps their listed order and drops duplicates.
     */
    private static final Set<String> BRIDGE_METHODS = SetsKt.setOf(new String[]{"audio.intent", "shell.setTab", "shell.setTheme", "shell.haptic", "pack.status", "pack.checkNow", "pack.downloadTranslation", "pack.commitSwap", "auth.signIn", "auth.getSession", "auth.signOut", "sys.setReminder", "sys.syncWidget", "sys.shareImage"});
    /**
     * Events use the same prefix scheme as methods, but the two sets share no names.
     */
    private static final Set<String> BRIDGE_EVENTS = SetsKt.setOf(new String[]{"audio.state", "shell.tabSelected", "shell.backPressed", "pack.readyToSwap"});

    private NativeBridgeContract() {
    }

    public final Set<String> getLOCAL_DB_ROUTES() {
        return LOCAL_DB_ROUTES;
    }

    public final Set<String> getBRIDGE_METHODS() {
        return BRIDGE_METHODS;
    }

    public final Set<String> getBRIDGE_EVENTS() {
        return BRIDGE_EVENTS;
    }
}

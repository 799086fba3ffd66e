package me.talvevia.native_;

import android.net.Uri;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

public final class VerseDeepLinkBus {
    public static final int $stable = 0;
    public static final VerseDeepLinkBus INSTANCE = new VerseDeepLinkBus();
    /**
     * neverEqualPolicy makes every set count as a change, so the same key delivered twice is still
     * seen again.
     */
    private static final MutableState pendingKeyState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.neverEqualPolicy());

    private VerseDeepLinkBus() {
    }

    public final String getPendingKey() {
        return (String) pendingKeyState.getValue();
    }

    public final void setPendingKey(String key) {
        pendingKeyState.setValue(key);
    }

    public static void deliver(String link) {
        Object parsed;
        if (link != null) {
            try {
                parsed = Uri.parse(link);
            } catch (Throwable error) {
                parsed = ResultKt.createFailure(error);
            }
            // A parse failure becomes null here, so it skips the scheme check instead of throwing.
            Uri uri = (Uri) (parsed instanceof Result.Failure ? null : parsed);
            if (uri != null && StringsKt.equals(uri.getScheme(), "talvevia", true) && StringsKt.equals(uri.getHost(), "verse", true)) {
                String key = uri.getQueryParameter("key");
                if (key == null || StringsKt.isBlank(key)) {
                    key = null;
                }
                if (key != null) {
                    INSTANCE.setPendingKey(key);
                }
            }
        }
    }
}

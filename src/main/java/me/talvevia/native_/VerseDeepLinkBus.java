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
     * NeverEqualPolicy makes every set notify readers, even with an equal key, so delivering the
     * same verse link twice triggers observers twice.
     */
    private static final MutableState pendingKey$delegate = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.neverEqualPolicy());

    private VerseDeepLinkBus() {
    }

    public final String getPendingKey() {
        return (String) pendingKey$delegate.getValue();
    }

    public final void setPendingKey(String str) {
        pendingKey$delegate.setValue(str);
    }

    public static void deliver(String str) {
        Object parsed;
        if (str != null) {
            try {
                parsed = Uri.parse(str);
            } catch (Throwable th) {
                parsed = ResultKt.createFailure(th);
            }
            Uri uri = (Uri) (parsed instanceof Result.Failure ? null : parsed);
            if (uri != null && StringsKt.equals(uri.getScheme(), "talvevia", true) && StringsKt.equals(uri.getHost(), "verse", true)) {
                String queryParameter = uri.getQueryParameter("key");
                String str2 = queryParameter;
                if (str2 == null || StringsKt.isBlank(str2)) {
                    queryParameter = null;
                }
                if (queryParameter != null) {
                    INSTANCE.setPendingKey(queryParameter);
                }
            }
        }
    }
}

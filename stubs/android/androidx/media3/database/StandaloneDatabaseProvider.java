// Stand-in for androidx.media3.database.StandaloneDatabaseProvider (media3 is not served here): a plain holder
// of the application context (see DatabaseProvider).
package androidx.media3.database;

import android.content.Context;

public final class StandaloneDatabaseProvider implements DatabaseProvider {
    private final Context context;

    public StandaloneDatabaseProvider(Context context) {
        this.context = context.getApplicationContext();
    }
}

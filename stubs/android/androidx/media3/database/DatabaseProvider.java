// Stand-in for androidx.media3.database.DatabaseProvider (media3 is not served here): what a cache is given to
// keep its index in. The stand-in cache keeps its index in its file names, so this is a plain type.
package androidx.media3.database;

public interface DatabaseProvider {}

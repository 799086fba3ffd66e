// Stand-in for androidx.media3.datasource.cache.SimpleCache (media3 is not served here): keeps spans of media
// bytes as files in one folder, named <sha1 of key>_<position>_<content length or -1>.span; the file's
// modification time is its last use, which the evictor reads.
package androidx.media3.datasource.cache;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.database.DatabaseProvider;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class SimpleCache implements Cache {
    private static final String SUFFIX = ".span";

    static final class Span {
        final File file;
        final long position;
        final long length;
        /** Length of the whole resource, or C.LENGTH_UNSET. */
        final long contentLength;

        Span(File file, long position, long contentLength) {
            this.file = file;
            this.position = position;
            this.length = file.length();
            this.contentLength = contentLength;
        }

        long end() {
            return position + length;
        }
    }

    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) if (f.getName().endsWith(".tmp")) f.delete();
        }
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Span> spans(@Nullable String key) {
        List<Span> out = new ArrayList<>();
        File[] files = cacheDir.listFiles();
        if (files == null) return out;
        String prefix = key == null ? null : hash(key) + "_";
        for (File f : files) {
            String name = f.getName();
            if (!name.endsWith(SUFFIX) || (prefix != null && !name.startsWith(prefix))) continue;
            String[] parts = name.substring(0, name.length() - SUFFIX.length()).split("_");
            if (parts.length != 3) continue;
            try {
                out.add(new Span(f, Long.parseLong(parts[1]), Long.parseLong(parts[2])));
            } catch (NumberFormatException ignored) {
                // not one of ours
            }
        }
        return out;
    }

    /** The longest span of key that holds the byte at position, or null. */
    @Nullable
    synchronized Span spanAt(String key, long position) {
        Span best = null;
        for (Span s : spans(key)) {
            if (s.position <= position && position < s.end() && (best == null || s.end() > best.end())) best = s;
        }
        return best;
    }

    /** Length of the resource behind key if a span recorded it, else C.LENGTH_UNSET. */
    synchronized long contentLength(String key) {
        long length = C.LENGTH_UNSET;
        for (Span s : spans(key)) length = Math.max(length, s.contentLength);
        return length;
    }

    synchronized File startFile(String key, long position) {
        cacheDir.mkdirs();
        return new File(cacheDir, hash(key) + "_" + position + "_" + System.nanoTime() + ".tmp");
    }

    /** Turns a written file into a span, replacing the spans of key it covers. */
    synchronized void commitFile(String key, long position, File file, long contentLength) {
        long length = file.length();
        if (length == 0) {
            file.delete();
            return;
        }
        long end = position + length;
        for (Span s : spans(key)) {
            if (s.position <= position && end <= s.end() && s.contentLength >= contentLength) {
                file.delete();
                s.file.setLastModified(System.currentTimeMillis());
                return;
            }
            if (position <= s.position && s.end() <= end) s.file.delete();
        }
        File span = new File(cacheDir, hash(key) + "_" + position + "_" + contentLength + SUFFIX);
        if (!file.renameTo(span)) {
            file.delete();
            return;
        }
        span.setLastModified(System.currentTimeMillis());
        evictor.onSpanAdded(this);
    }

    synchronized void touch(Span span) {
        span.file.setLastModified(System.currentTimeMillis());
    }

    /** Deletes least recently used spans until at most maxBytes remain. */
    synchronized void trimTo(long maxBytes) {
        List<Span> all = spans(null);
        long total = 0;
        for (Span s : all) total += s.length;
        all.sort(Comparator.comparingLong(s -> s.file.lastModified()));
        for (Span s : all) {
            if (total <= maxBytes) break;
            if (s.file.delete()) total -= s.length;
        }
    }

    @Override
    public synchronized long getCacheSpace() {
        long total = 0;
        for (Span s : spans(null)) total += s.length;
        return total;
    }

    @Override
    public void release() {
        // Spans live in files; nothing is held open between reads.
    }
}
